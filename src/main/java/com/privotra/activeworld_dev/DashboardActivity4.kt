/*
 * Builds the home screen after login. onResume checks the stored access token and, when a refresh
 * is due, loadDataWithActiveModuleCheck makes sure active modules are cached before loadData
 * fetches the user's data. loadData then lays out one of three role views: a staff or admin button
 * row, customer tile grids, or a relative or student tile grid. setupSidebar installs the drawer
 * menu and its item handler for the user type, and loadData shows or hides drawer items by the
 * user's permission strings. Click handlers read the profile values that loadData saves in fields
 * such as profileJsonString and profileId.
 */
package com.privotra.activeworld_dev

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.baoyz.actionsheet.ActionSheet
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.Dashboard2Item
import com.privotra.activeworld_dev.adapters.Dashboard2ItemAdapter
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.api.InstructorChildProfileAPI
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.api.LoginAPIConstants
import com.privotra.activeworld_dev.api.OverduePaymentsAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.api.WorkoutPlansAPI
import com.privotra.activeworld_dev.controllers.QuickSearchController
import com.privotra.activeworld_dev.dialogs.AWMessageDialog
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.activeworld_dev.dialogs.ChangeCentreDialog
import com.privotra.activeworld_dev.dialogs.ContactCentreDialog
import com.privotra.activeworld_dev.models.Address
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.FlashMessage
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ApiUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.PermissionUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.isIntersect
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.primelane.R

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

import org.json.JSONObject

class DashboardActivity4: AppCompatActivity() {

    /**
     * Set to true by myStudentProfileButtonClicked just before its profile request. The student
     * drawer listener reads it, resets it and leaves the drawer open, so the drawer closes only
     * when the profile arrives.
     */
    var isSidebarCloseDelay = false
    /**
     * Serialized profile JSON from the last successful loadData, or "" before one. It is handed to
     * the booking, buying and barcode screens and to the quick search, and addStudentButtonClicked
     * parses it for a default last name.
     */
    var profileJsonString = ""
    /**
     * Centre whose id matches the profile's centre_id on the last successful load. It stays null
     * when no cached centre matches, and is passed as is to ChangeCentreDialog.
     */
    var defaultCentre: Centre? = null
    /**
     * Becomes true at the start of the first prepareForBookClass call, before its student request
     * answers, so students are requested at most once per activity instance. Later calls, even
     * while that first request is pending, run their callback at once.
     */
    var hasPreparedForBookClass = false
    /**
     * Tablet-only dialog, created on the first addStudentButtonClicked and reused afterwards.
     */
    var addStudentDialog: AddStudentDialog? = null
    lateinit var searchController: QuickSearchController
    /**
     * Shared progress dialog for data loads, booking preparation and the book-session screen.
     * onCreate makes it non-cancelable, so only code dismisses it.
     */
    lateinit var progressDialog: AWProgressDialog
    /**
     * Holds the processed avatar URL last handed to Picasso. It is left unchanged when the profile
     * has no picture.
     */
    var avatarPath = ""
    /**
     * The welcome string followed by the first name, rebuilt on each successful load.
     */
    var welcomeText = ""
    /**
     * Passed straight to UserUtils.fetchUserData. Nothing in this class changes it from false.
     */
    var isTesting = false
    /**
     * loadUI runs on create and again after every successful load, and its click and refresh
     * listeners simply replace earlier ones. A TextWatcher is added rather than replaced, so this
     * flag keeps it to one. Without it each reload would stack another watcher, and one edit would
     * open the search several times.
     */
    private var isSearchWatcherAdded = false
    /**
     * Storage permissions requested by checkPermissions under REQUEST_PERMISSION.
     * onRequestPermissionsResult matches that code to decide whether to explain missing grants.
     */
    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val REQUEST_PERMISSION = 100
    var profileName = ""
    var userEmail = ""
    /**
     * Profile id from the last successful load. The staff and relative drawers pass it to the
     * change-PIN screen.
     */
    var profileId = ""

    /**
     * Sets up the static parts of the screen. User data is not loaded here but in onResume, which
     * runs next.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_4)

        ViewUtils.applyEdgeToEdgeInsets(this)
        ViewUtils.setStatusBarColor(this)
        
        setupActionBar()

        // Stores 0 as the refresh timestamp. Only a successful loadData stores a real time, and
        // onResume reloads only when isTimeToRefreshDashboard agrees, so this is the value the
        // first onResume check works from.
        UserUtils.saveDashboardRefreshTimestamp(0)
        progressDialog = AWProgressDialog(this).apply {
            setCancelable(false)
        }
        // Created before loadUI and before any back press. onBackPressed and openQuickSearch read
        // this lateinit field and would throw if it were still unset.
        searchController = QuickSearchController(this, findViewById(R.id.searchView))

        // Binds listeners now so the screen responds before the first load. loadData calls loadUI
        // again once the user data is in.
        loadUI()

    }

    /**
     * Runs on every return to the screen. An invalid stored token stops here with an alert whose
     * button logs out. Otherwise preloaded data is checked, and the dashboard reloads only when a
     * refresh is due.
     */
    override fun onResume() {
        super.onResume()
        if (!ApiUtils.validateStoredAccessToken(this)) {
            val msg = resources.getString(R.string.alert_error_with_token)
            // The method returns without dismissing anything, because no progress dialog has been
            // shown on this path.
            showSafely(DialogUtils.makeAlertDialog(this, msg, "") { dialog, pos ->
                UserUtils.logout(this)
            }, this)
            return
        } else {
            // Shown before the preload check. If no refresh is due it is dismissed in the else
            // branch; otherwise loadData takes it over and dismisses it when done.
            showSafely(progressDialog, this)
            UserUtils.validatePreloadedData(this) {
                // runOnUiThread moves the view and dialog work onto the main thread, which Android
                // requires for them.
                runOnUiThread {
                    // When no refresh is due, the screen keeps whatever the last load rendered.
                    if (UserUtils.isTimeToRefreshDashboard()) {
                        loadDataWithActiveModuleCheck()
                    }
                    else dismissSafely(progressDialog)
                }
            }
        }
    }

    /**
     * Back first closes an open quick search; otherwise it asks to exit. super is not called in
     * this method, so the default back handling does not run.
     */
    override fun onBackPressed() {
        if (searchController.isShowing()) {
            closeSearchView()
            return
        }
        showSafely(DialogUtils.makeConfirmDialog(this, R.string.confirm_exit, R.string.confirmation) { dialog, pos ->
            dialog.cancel()
            // finishAndRemoveTask ends the activity and removes its task from the recent-apps
            // list, rather than only finishing this screen.
            finishAndRemoveTask()
        }, this)
    }

    /**
     * Binds the static listeners and the powered-by label. It is called from onCreate and again
     * after each successful load, so everything here must be safe to set twice. setOnClickListener
     * and setOnRefreshListener replace the old listener, and the text watcher is guarded by
     * isSearchWatcherAdded.
     */
    fun loadUI() {
        findViewById<ImageView>(R.id.searchIconView).setColorFilter(resources.getColor(R.color.search_icon_color))
        // The watcher is added on the first call only; later calls skip it.
        if (!isSearchWatcherAdded) findViewById<EditText>(R.id.searchTextField).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Opens quick search once the trimmed text has at least three characters. "ab "
                // trims to "ab" (2) and does nothing, while "abc" opens it. Every further edit at
                // or above three characters calls openQuickSearch again, which resends the query.
                if (findViewById<EditText>(R.id.searchTextField).text.toString().trim().length >= 3) {
                    openQuickSearch()
                }
            }

        })
        // Set after the check, so it stays true from the first call on.
        isSearchWatcherAdded = true
        // Tapping the search card moves focus into the text field and asks the input method
        // manager to show the soft keyboard for it.
        findViewById<CardView>(R.id.searchFieldView).setOnClickListener {
            findViewById<EditText>(R.id.searchTextField).requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById(R.id.searchTextField), InputMethodManager.SHOW_IMPLICIT)
        }
        // customerSwipeLayout and buttonLayout each run the same reload, and each callback resets
        // only its own spinner.
        findViewById<SwipeRefreshLayout>(R.id.customerSwipeLayout).setOnRefreshListener {
            // The spinner is cleared through the loadData callback, which runs once the load
            // has finished.
            loadDataWithActiveModuleCheck {
                findViewById<SwipeRefreshLayout>(R.id.customerSwipeLayout).isRefreshing = false
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.buttonLayout).setOnRefreshListener {
            loadDataWithActiveModuleCheck {
                findViewById<SwipeRefreshLayout>(R.id.buttonLayout).isRefreshing = false
            }
        }
        // The label is hidden when the app config says so. Otherwise it shows the "app-powered-by"
        // preference, and an empty value hides it as well.
        if (AppConfigUtils.isPoweredByLabelHidden(this)) {
            findViewById<TextView>(R.id.poweredByLabel).visibility = View.GONE
        } else {
            val preferences = Utils.getSharedPreferences(this)
            // getString falls back to "" when the key is absent, and !! asserts that the result is
            // not null.
            val appPoweredBy = preferences.getString("app-powered-by", "")!!
            if (appPoweredBy.isNotEmpty()) {
                findViewById<TextView>(R.id.poweredByLabel).visibility = View.VISIBLE
                // For a stored value "X" this reads "Powered By X". The preference is read a
                // second time here instead of reusing appPoweredBy.
                findViewById<TextView>(R.id.poweredByLabel).text = "Powered By ${preferences.getString("app-powered-by", "")}"
            } else {
                findViewById<TextView>(R.id.poweredByLabel).visibility = View.GONE
            }
        }
        // Several buttons share a handler. staffGenericButton and genericButton both call
        // genericButtonClicked, and instructorScheduleButton and adminScheduleButton both call
        // instructorScheduleButtonClicked.
        findViewById<ImageButton>(R.id.searchButton).setOnClickListener {
            searchButtonClicked()
        }
        findViewById<TextView>(R.id.cancelSearchButton).setOnClickListener {
            cancelSearchButtonClicked()
        }
        findViewById<CircleImageView>(R.id.instructorScheduleButton).setOnClickListener {
            instructorScheduleButtonClicked()
        }
        findViewById<CircleImageView>(R.id.staffGenericButton).setOnClickListener {
            genericButtonClicked()
        }
        findViewById<CircleImageView>(R.id.staffMessengerButton).setOnClickListener {
            messengerButtonClicked()
        }
        findViewById<CircleImageView>(R.id.relativeScheduleButton).setOnClickListener {
            relativeMyScheduleClicked()
        }
        findViewById<CircleImageView>(R.id.relativeClassGalleryButton).setOnClickListener {
            relativeClassGalleryButtonClicked()
        }
        findViewById<CircleImageView>(R.id.adminScheduleButton).setOnClickListener {
            instructorScheduleButtonClicked()
        }
        findViewById<CircleImageView>(R.id.adminPathwayButton).setOnClickListener {
            adminPathwayButtonClicked()
        }
        findViewById<CircleImageView>(R.id.genericButton).setOnClickListener {
            genericButtonClicked()
        }
        findViewById<CircleImageView>(R.id.adminMessengerButton).setOnClickListener {
            messengerButtonClicked()
        }
    }

    /**
     * Calls the callback straight away when UserUtils.activeModules already holds entries;
     * otherwise it fetches them first and calls back on the main thread. The fetch result and any
     * error are ignored, so the callback runs even after a failure, and a module list that stays
     * empty leads to a new fetch on every call.
     */
    fun checkActiveModules(callback: (() -> Unit)? = null) {
        if (UserUtils.activeModules.isNotEmpty()) {
            callback?.invoke()
        } else {
            CommonAPI.fetchActiveModules(this) { activeModules, e, errMsg ->
                runOnUiThread {
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Active modules must be cached before loadData, because the customer branch shows the
     * contact-centre drawer item only when UserUtils.activeModules contains "view-contact-centre".
     * The optional callback is handed on to loadData, which calls it on every outcome.
     */
    fun loadDataWithActiveModuleCheck(callback: (() -> Unit)? = null) {
        checkActiveModules {
            loadData(callback)
        }
    }

    /**
     * Fetches the user's data and, on success, rebuilds the dashboard in this order: profile
     * fields, sidebar, role buttons and drawer items, default centre and theme, action bar,
     * listeners, avatar, notifications and version notice. The progress dialog shown here is
     * dismissed on every path, and the callback always runs.
     */
    fun loadData(callback: (() -> Unit)? = null) {
        showSafely(progressDialog, this)
        UserUtils.fetchUserData(this, isTesting) { dataJson, isSuccess, error, errMsg ->
            runOnUiThread {
                // Maintenance is detected by comparing the error text with the maintenance string
                // resource. In that case the alert's button logs the user out instead of leaving
                // them on the dashboard.
                if (errMsg == resources.getString(R.string.alert_server_maintenance)) {
                    dismissSafely(progressDialog)
                    // The callback runs before the alert is shown, so a refresh spinner stops even
                    // while the alert is open.
                    callback?.invoke()
                    showSafely(DialogUtils.makeAlertDialog(this, errMsg, "") { dialog, pos ->
                        UserUtils.logout(this)
                    }, this)
                    return@runOnUiThread
                }
                // The UI is built only when all three conditions hold. Any other result closes the
                // progress dialog, leaves the last rendered state on screen and shows an alert.
                if (isSuccess && error == null && dataJson != null) {
                    // A missing profile object makes every field below "" instead of failing;
                    // profile?. and ?: "" handle the null.
                    val profile = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
                    // This optString, with two fallback strings, is the extension from the utils
                    // package, not JSONObject's own method.
                    val firstName = profile?.optString(NetworkConstants.FIRST_NAME, "", "") ?: ""
                    val lastName = profile?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
                    val avatar = profile?.optString(NetworkConstants.PROFILE_PIC, "", "") ?: ""
                    profileId = profile?.optString(NetworkConstants.ID, "", "") ?: ""
                    userEmail = profile?.optString(NetworkConstants.EMAIL, "", "") ?: ""
                    // First name "Ann" and last name "Lee" give "Ann Lee". A missing last name
                    // leaves "Ann " with a trailing space.
                    profileName = firstName + " " + lastName
                    // Kept as text so it can travel in Intent extras and be handed to the search
                    // controller.
                    profileJsonString = profile?.toString() ?: ""
                    welcomeText = "${resources.getString(R.string.welcome)} $firstName"
                    findViewById<TextView>(R.id.welcomeLabel).text = welcomeText
                    // Must run before the role branches below. For staff, relative and student
                    // users it clears and reinflates the drawer menu, so the findItem and
                    // setGroupVisible calls that follow act on the new menu. For customers the
                    // layout's existing menu is kept.
                    setupSidebar(dataJson)
                    // All three button rows and the search card start hidden, so only the row
                    // chosen by the when below ends up visible. This matters on reloads, when an
                    // earlier pass may have shown a row.
                    findViewById<LinearLayout>(R.id.staffButtonLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.adminButtonLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.relativeButtonLayout).visibility = View.GONE
                    // Stored globally before the role checks, so screens started from here see the
                    // freshly parsed user.
                    UserUtils.user = LoginAPI.parseUser(dataJson)
                    findViewById<CardView>(R.id.searchFieldView).visibility = View.GONE
                    // Branches are tried in order and only the first match runs, so a profile that
                    // is both staff and customer gets the staff view.
                    when {
                        (UserUtils.isStaff(dataJson) || UserUtils.isAdmin(dataJson)) -> {
                            // Staff and admin users see the default layout with the admin button
                            // row. Each button's visibility is set from permissions on every load,
                            // so a removed permission hides its button on the next refresh.
                            findViewById<RelativeLayout>(R.id.customerLayout).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.defaultLayout).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.adminButtonLayout).visibility = View.VISIBLE
                            val pathwayButton = findViewById<LinearLayout>(R.id.adminButtonLayout).findViewById<CircleImageView>(R.id.adminPathwayButton)
                            // Hidden unless isIntersect reports a match between the user's
                            // permissions and the two progression permissions. The attendance and
                            // messenger buttons below follow the same pattern.
                            pathwayButton.setHidden(!UserUtils.permissions.isIntersect(
                                listOf("member-progression", "member-progression-read")))
                            val genericButton = findViewById<LinearLayout>(R.id.adminButtonLayout).findViewById<CircleImageView>(R.id.genericButton)
                            genericButton.setHidden(!UserUtils.permissions.isIntersect(
                                listOf("mark-attendance", "mark-attendance-read")))
                            val messengerButton = findViewById<LinearLayout>(R.id.adminButtonLayout).findViewById<CircleImageView>(R.id.adminMessengerButton)
                            messengerButton.setHidden(!UserUtils.permissions.contains("messenger"))
                            // The class wait-list group is always hidden for staff, and the
                            // messenger group shows only with the "messenger" permission.
                            findViewById<NavigationView>(R.id.sidebar).menu.setGroupVisible(R.id.group_class_waitlist, false)
                            findViewById<NavigationView>(R.id.sidebar).menu.setGroupVisible(R.id.group_staff_messenger, UserUtils.permissions.contains("messenger"))
                        }
                        UserUtils.isCustomer(dataJson) -> {
                            // Customer view: three grids are rebuilt from new, empty item lists on
                            // every load. They are filled from permissions and module
                            // availability, then refreshed together further down.
                            findViewById<RelativeLayout>(R.id.customerLayout).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.defaultLayout).visibility = View.GONE
                            // Button List
                            val bookingButtonList = findViewById<RecyclerView>(R.id.customerBookingButtonListView)
                            // Column counts are two for booking, two for buy and four for quick
                            // links, so four quick links fill exactly one row.
                            bookingButtonList.layoutManager = GridLayoutManager(this, 2)
                            findViewById<RecyclerView>(R.id.customerBuyButtonListView).layoutManager = GridLayoutManager(this, 2)
                            findViewById<RecyclerView>(R.id.customerQuickLinkButtonListView).layoutManager = GridLayoutManager(this, 4)
                            val bookingItems = arrayListOf<Dashboard2Item>()
                            val bookingAdapter = Dashboard2ItemAdapter(this, bookingItems, R.layout.dashboard_item_view_4)
                            findViewById<RecyclerView>(R.id.customerBookingButtonListView).adapter = bookingAdapter
                            findViewById<RecyclerView>(R.id.customerBookingButtonListView).setHasFixedSize(false)
                            findViewById<RecyclerView>(R.id.customerBookingButtonListView).isNestedScrollingEnabled = false
                            // Example: permissions book-session, upfront, group-fitness and
                            // creche, with the Book Child Care module available, give two booking
                            // tiles, Group Fitness then Child Care. Personal training and the
                            // weekly lesson need permissions outside that set.
                            if (UserUtils.permissions.containsAll(listOf("book-session", "upfront"))) {
                                if (UserUtils.permissions.contains("group-fitness")) {
                                    val title = resources.getString(R.string.group_fitness)
                                    val image = R.drawable.dashboard_book_group_fitness2
                                    bookingItems.add(Dashboard2Item("Book Session", title, image) { bookGroupFitnessButtonClicked() })
                                }
                                if (UserUtils.permissions.contains("personal-training")) {
                                    val title = resources.getString(R.string.personal_trainer)
                                    val image = R.drawable.dashboard_book_personal_trainer
                                    bookingItems.add(Dashboard2Item("Book Session", title, image) { bookAppointmentButtonClicked() })
                                }
                            }
                            // The weekly lesson needs "book-class" plus an isIntersect match on
                            // direct-debit or upfront. The session tiles need both book-session
                            // and upfront.
                            if (UserUtils.permissions.contains("book-class") && UserUtils.permissions.isIntersect(listOf("direct-debit", "upfront"))) {
                                val image = R.drawable.dashboard_book_weekly_lesson2
                                bookingItems.add(Dashboard2Item("Book", "Weekly Lesson", image) { bookClassButtonClicked() })
                            }
                            // Child care needs all of book-session, upfront and creche, and the
                            // Book Child Care module must also be available.
                            if (UserUtils.permissions.containsAll(listOf("book-session", "upfront")) && UserUtils.permissions.contains("creche")
                                && AppConfigUtils.isModuleAvailable("Book Child Care")) {
                                val title = resources.getString(R.string.child_care)
                                val image = R.drawable.dashboard_book_childcare2
                                bookingItems.add(Dashboard2Item("Book", title, image) { bookChildCareButtonClicked() })
                            }

                            val buyItems = arrayListOf<Dashboard2Item>()
                            val buyAdapter = Dashboard2ItemAdapter(this, buyItems, R.layout.dashboard_item_view_3_horizontal)
                            findViewById<RecyclerView>(R.id.customerBuyButtonListView).adapter = buyAdapter
                            findViewById<RecyclerView>(R.id.customerBuyButtonListView).setHasFixedSize(false)
                            findViewById<RecyclerView>(R.id.customerBuyButtonListView).isNestedScrollingEnabled = false

                            // The membership tile needs book-membership plus a direct-debit or
                            // upfront match; the visit pass below needs both visit-pass and
                            // upfront. Wrapping one item in arrayListOf for addAll has the same
                            // effect as add.
                            if (UserUtils.permissions.contains("book-membership") && UserUtils.permissions.isIntersect(listOf("direct-debit", "upfront"))) {
                                val image = R.drawable.dashboard_buy_membership_2
                                val color = resources.getColor(R.color.dashboard2_item_blue)
                                buyItems.addAll(arrayListOf(Dashboard2Item("Buy\nMembership", image, color) { buyMembershipButtonClicked() }))
                            }
                            if (UserUtils.permissions.containsAll(listOf("visit-pass", "upfront"))) {
                                val image = R.drawable.dashboard_buy_visit_pass_2
                                val color = resources.getColor(R.color.dashboard2_item_blue)
                                buyItems.addAll(arrayListOf(Dashboard2Item("Buy\nVisit Pass", image, color) { buyVisitPassButtonClicked() }))
                            }

                            // Quick links appear in the order of the checks below: Messenger, My
                            // Schedule, Manage My Account, My Awards, Member Progress, MakeUp
                            // Class, Access Card, ActiveFit, Online Classes. Any overdue-payments
                            // tile from the asynchronous request comes last.
                            val quickLinkItems = arrayListOf<Dashboard2Item>()
                            val quickLinkAdapter = Dashboard2ItemAdapter(this, quickLinkItems)
                            findViewById<RecyclerView>(R.id.customerQuickLinkButtonListView).adapter = quickLinkAdapter
                            findViewById<RecyclerView>(R.id.customerQuickLinkButtonListView).setHasFixedSize(false)
                            findViewById<RecyclerView>(R.id.customerQuickLinkButtonListView).isNestedScrollingEnabled = false
                            if (UserUtils.permissions.contains("messenger")) {
                                val image = R.drawable.messenger_menu_icon
                                quickLinkItems.addAll(arrayListOf(Dashboard2Item("Messenger", image) { messengerButtonClicked() }))
                            }
                            // My Schedule is added without any permission check, so a customer's
                            // quick-link grid always has at least one tile.
                            quickLinkItems.add(
                                Dashboard2Item(
                                "My Schedule",
                                R.drawable.dashboard_my_schedule,
                                    resources.getColor(R.color.dashboard2_item_orange)) { myScheduleButtonClicked() })
                            // Same rule as the drawer's Manage Bookings item further down:
                            // direct-debit plus a weekly-class or membership match.
                            if (UserUtils.permissions.contains("direct-debit") && UserUtils.permissions.isIntersect(listOf("weekly-class", "membership"))) {
                                val image = R.drawable.dashboard_manage_my_account
                                val color = resources.getColor(R.color.dashboard2_item_orange)
                                quickLinkItems.add(Dashboard2Item("Manage\nMy Account", image, color) { manageBookingsButtonClicked() })
                            }
                            if (UserUtils.permissions.contains("member-awards")) {
                                val image = R.drawable.my_awards_menu_icon2
                                quickLinkItems.add(Dashboard2Item("My Awards", image) { myAwardsButtonClicked() })
                            }
                            if (UserUtils.permissions.contains("member-progression")) {
                                val image = R.drawable.pathway_menu_icon2
                                quickLinkItems.add(Dashboard2Item("Member\nProgress", image) { pathwayButtonClicked() })
                            }
                            if (UserUtils.permissions.contains("makeup-class")) {
                                val image = R.drawable.makeup_class_menu_icon
                                quickLinkItems.add(Dashboard2Item("MakeUp Class", image) { customerMakeupButtonClicked() })
                            }
                            if (AppConfigUtils.isModuleAvailable("Barcode")) {
                                quickLinkItems.addAll(arrayListOf(Dashboard2Item(
                                    "Access Card",
                                    R.drawable.dashboard_digital_membership,
                                    Color.DKGRAY) { customerBarcodeButtonClicked() }))
                            }
                            if (UserUtils.permissions.contains("active-fit")) {
                                val image = R.drawable.workout_in_progress_icon
                                quickLinkItems.add(Dashboard2Item("ActiveFit", image) { customerWorkoutButtonClicked() })
                            }
                            if (UserUtils.permissions.contains("wexer")) {
                                val image = R.drawable.wexer_online_classes_icon
                                quickLinkItems.add(Dashboard2Item("Online Classes", image) { wexerOnlineClassesButtonClicked() })
                            }

                            // The overdue entry is added later, when the payments request answers,
                            // so it always ends up after the quick links added below. quickLinkAdapter is
                            // notified again at that point.
                            if (UserUtils.isPayrix()) {
                                // progressDialog is already showing from the start of loadData.
                                // The payments callback dismisses it again, and adds a tile only
                                // when there is no error and at least one overdue payment.
                                showSafely(progressDialog, this)
                                OverduePaymentsAPI.fetchOverduePayments(this) { overduePayments, overdueError, overdueErrMsg ->
                                    runOnUiThread {
                                        dismissSafely(progressDialog)
                                        // isNullOrEmpty rejects both a null list and an empty one,
                                        // so no tile appears when nothing is overdue.
                                        if (overdueError == null && !overduePayments.isNullOrEmpty()) {
                                            quickLinkItems.add(Dashboard2Item("Overdue\nPayments", R.drawable.dashboard_manage_my_account) {
                                                overduePaymentsButtonClicked()
                                            })
                                            quickLinkAdapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }

                            // One notify per adapter once all synchronous items are in, because
                            // the lists were filled after the adapters were attached.
                            bookingAdapter.notifyDataSetChanged()
                            buyAdapter.notifyDataSetChanged()
                            quickLinkAdapter.notifyDataSetChanged()

                            // My Relatives follows module availability, and Manage Bookings
                            // follows the same direct-debit rule as its quick link.
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_relatives).isVisible =
                                AppConfigUtils.isModuleAvailable("My Relatives")
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_manage_bookings).isVisible =
                                UserUtils.permissions.contains("direct-debit") && UserUtils.permissions.isIntersect(listOf("weekly-class", "membership"))
                            // All weekly-class items start hidden on every load, so a permission
                            // lost since the last load hides its item. The checks below switch
                            // individual items back on.
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_weekly_class).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_makeup_class).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_class_gallery).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_class_wait_list).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_session_wait_list).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_change_class).isVisible = false
                            // showWeeklyClassSection is a running OR: each step sets it to true
                            // when its own condition holds and otherwise keeps the previous value.
                            // With only "waitlist-class", the first two steps leave it false, the
                            // third sets it true and the last two keep it. The header then shows
                            // over the single Class Wait List item.
                            var showWeeklyClassSection = false
                            showWeeklyClassSection =
                                if (UserUtils.permissions.contains("makeup-class") && AppConfigUtils.isModuleAvailable("MakeUp Class")) {
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_makeup_class).isVisible = true
                                    true
                                } else false
                            showWeeklyClassSection =  if (UserUtils.permissions.contains("upload-to-gallery") && AppConfigUtils.isModuleAvailable("Class Gallery")) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_class_gallery).isVisible = true
                                true
                            } else showWeeklyClassSection
                            showWeeklyClassSection =  if (UserUtils.permissions.contains("waitlist-class")) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_class_wait_list).isVisible = true
                                true
                            } else showWeeklyClassSection
                            showWeeklyClassSection = if (UserUtils.permissions.contains("waitlist-session")) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_session_wait_list).isVisible = true
                                true
                            } else showWeeklyClassSection
                            showWeeklyClassSection = if (UserUtils.permissions.contains("direct-debit") && UserUtils.permissions.isIntersect(listOf("weekly-class", "membership")) && AppConfigUtils.isModuleAvailable("Change Class")) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_change_class).isVisible = true
                                true
                            } else showWeeklyClassSection
                            if (showWeeklyClassSection) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_weekly_class).isVisible = true
                            }

                            // Session booking items start hidden and get titles built from the
                            // same string resources as the booking tiles, each prefixed with "Book
                            // ".
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_sessions).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_group_fitness).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_appointment).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_childcare).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_other_programs).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_group_fitness).title = "Book ${resources.getString(R.string.group_fitness)}"
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_appointment).title = "Book ${resources.getString(R.string.personal_trainer)}"
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_childcare).title = "Book ${resources.getString(R.string.child_care)}"
                            // The sessions section is considered only with both book-session and
                            // upfront plus a match among the five session kinds. Inside,
                            // showBookSessionSection accumulates the same way as the weekly-class
                            // flag. "appointment" or "ep" alone is enough to show the Other
                            // Programs item.
                            if (UserUtils.permissions.containsAll(listOf("book-session", "upfront")) && UserUtils.permissions.isIntersect(listOf("group-fitness", "appointment", "creche", "personal-training", "ep"))) {
                                var showBookSessionSection = false
                                showBookSessionSection =
                                    if (UserUtils.permissions.contains("group-fitness")) {
                                        findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_group_fitness).isVisible = true
                                        true
                                    } else false
                                showBookSessionSection =  if (UserUtils.permissions.contains("personal-training")) {
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_appointment).isVisible = true
                                    true
                                } else showBookSessionSection
                                showBookSessionSection =  if (UserUtils.permissions.contains("creche")) {
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_childcare).isVisible = true
                                    true
                                } else showBookSessionSection
                                showBookSessionSection = if (UserUtils.permissions.isIntersect(listOf("appointment", "ep"))) {
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_book_other_programs).isVisible = true
                                    true
                                } else showBookSessionSection
                                if (showBookSessionSection) {
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_sessions).isVisible = true
                                }

                            }
                            // The pathway header shows when either awards or progression matches,
                            // and each item follows its own permission.
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_pathways).isVisible =
                                UserUtils.permissions.isIntersect(listOf("member-awards", "member-progression"))
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_my_awards).isVisible =
                                UserUtils.permissions.contains("member-awards")
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_member_progress).isVisible =
                                UserUtils.permissions.contains("member-progression")
                            // Billing Details
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_billing_details).isVisible = false
                            // All billing items start hidden on every load; the checks below
                            // switch them back on one by one.
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_my_billing_details).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_upcoming_payment).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_debit_payment).isVisible = false
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_payment).isVisible = false
                            // Same running-OR pattern. Billing details, upcoming payment (when
                            // UserUtils.isPayrix() is true), booking summary or payment history
                            // each turn the Billing Details header on.
                            var showBillingSection = false
                            showBillingSection = if (UserUtils.permissions.contains("dd-edit-details")) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_my_billing_details).isVisible = true
                                true
                            } else false
                            showBillingSection = if (UserUtils.isPayrix()) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_upcoming_payment).isVisible = true
                                true
                            } else showBillingSection
                            showBillingSection = if (UserUtils.permissions.isIntersect(listOf("dd-booking-summary", "upfront-booking-summary"))) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_debit_payment).isVisible = true
                                true
                            } else showBillingSection
                            showBillingSection = if (UserUtils.permissions.isIntersect(listOf("dd-payment-history", "upfront-payment-history"))) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_payment).isVisible = true
                                true
                            } else showBillingSection
                            if (showBillingSection) {
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_billing_details).isVisible = true
                            }
                            // Contact centre needs "view-contact-centre" both among the active
                            // modules and among the permissions.
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_messenger).isVisible = UserUtils.permissions.contains("messenger")
                            findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_contact_centre).isVisible =
                                UserUtils.activeModules.contains("view-contact-centre") && UserUtils.permissions.contains("view-contact-centre")
                            // Get user address
                            val addressJson = profile?.optJSONObject(NetworkConstants.ADDRESS)
                            // Built only when the profile has an address object. Without one,
                            // UserUtils.currentUserAddress keeps whatever it held before. Each
                            // part falls back to "" through the two-default optString.
                            if (addressJson != null) {
                                val address1 = addressJson.optString(NetworkConstants.ADDRESS_1, "", "")
                                val address2 = addressJson.optString(NetworkConstants.ADDRESS_2, "", "")
                                val address3 = addressJson.optString(NetworkConstants.ADDRESS_3, "", "")
                                val city = addressJson.optString(NetworkConstants.CITY, "", "")
                                val state = addressJson.optString(NetworkConstants.STATE, "", "")
                                val postCode = addressJson.optString(NetworkConstants.POSTCODE, "", "")
                                val country = addressJson.optString(NetworkConstants.COUNTRY, "", "")
                                val address = Address()
                                address.address1 = address1
                                address.address2 = address2
                                address.address3 = address3
                                address.city = city
                                address.state = state
                                address.country = country
                                address.postalCode = postCode
                                UserUtils.currentUserAddress = address
                            }

                            // Hands the quick search the profile that was just loaded; only the
                            // customer branch does this.
                            searchController.setProfileJsonString(profileJsonString)
                        }
                        (UserUtils.isRelative(dataJson) || UserUtils.isStudent(dataJson)) -> {
                            // Relative and student view: one grid with three columns on phones and
                            // four on tablets, with My Schedule always first.
                            val itemList = findViewById<RecyclerView>(R.id.buttonRecyclerView)
                            val numColumns = if (!Utils.isTablet(this)) 3 else 4
                            itemList.layoutManager = GridLayoutManager(this, numColumns)
                            val items = arrayListOf<Dashboard2Item>()
                            val adapter = Dashboard2ItemAdapter(this, items)
                            findViewById<RecyclerView>(R.id.buttonRecyclerView).adapter = adapter
                            items.add(Dashboard2Item(
                                "My Schedule",
                                R.drawable.dashboard_my_schedule,
                                resources.getColor(R.color.dashboard2_item_orange)) { relativeMyScheduleClicked() })

                            // isStudent is checked first, so a profile matching both student and
                            // relative gets only the student items.
                            if (UserUtils.isStudent(dataJson)) {
                                // Student
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_pathways).isVisible = false
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_my_awards).isVisible = false
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_member_progress).isVisible = false
                                // Same running-OR pattern: the pathway header shows when either
                                // the awards tile or the progression tile was added. Each tile is
                                // paired with its drawer item.
                                var showPathwaySection = false
                                showPathwaySection = if (UserUtils.permissions.contains("member-awards")) {
                                    items.add(Dashboard2Item(
                                        "My Awards",
                                        R.drawable.my_awards_menu_icon2) { myAwardsButtonClicked() })
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_my_awards).isVisible = true
                                    true
                                } else false
                                showPathwaySection = if (UserUtils.permissions.contains("member-progression")) {
                                    items.add(Dashboard2Item(
                                        "Member\nProgress",
                                        R.drawable.pathway_menu_icon2) { pathwayButtonClicked() })
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_member_progress).isVisible = true
                                    true
                                } else showPathwaySection
                                if (showPathwaySection) {
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_pathways).isVisible = true
                                }
                            }
                            else if (UserUtils.isRelative(dataJson)) {
                                // A relative's gallery tile and gallery drawer item both follow
                                // "upload-to-gallery".
                                if (UserUtils.permissions.contains("upload-to-gallery")) {
                                    val title = "Class Gallery"
                                    val image = R.drawable.sidebar_class_gallery
                                    items.add(Dashboard2Item(title, image) { relativeClassGalleryButtonClicked() })
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_relative_my_gallery).isVisible = true
                                } else {
                                    findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_relative_my_gallery).isVisible = false
                                }
                                // The weekly-class header copies the gallery item's visibility, so
                                // it shows exactly when that item does.
                                findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_weekly_class).isVisible = findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_relative_my_gallery).isVisible
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // Get default centre  based on centre ID
                    val centreId = profile?.optInt("centre_id", 0, 0) ?: 0
                    // centre_id falls back to 0 when missing. With centre_id 12 and cached centres
                    // with ids 5 and 12, the id-12 centre becomes both defaultCentre and the
                    // selected centre. With no match, the theme is saved with an empty logo and
                    // colour, and UserUtils.selectedCentre keeps its previous value.
                    val filteredCentres = UserUtils.centres.filter { it.id == centreId }
                    if (filteredCentres.isNotEmpty()) {
                        defaultCentre = filteredCentres[0]
                        UserUtils.selectedCentre = filteredCentres[0]
                        // The theme is stored together with the current base URL, so
                        // setupActionBar can read it back through getCentreTheme.
                        AppConfigUtils.saveCentreTheme(NetworkUtils.getBaseUrl(), UserUtils.selectedCentre.logoUrl, UserUtils.selectedCentre.color)
                    } else {
                        AppConfigUtils.saveCentreTheme(NetworkUtils.getBaseUrl(), "", "")
                    }

                    // Run again after the centre choice, because the action bar title and logo
                    // read the selected centre and the saved theme.
                    setupActionBar()
                    // Rebinds the listeners and the powered-by label; isSearchWatcherAdded keeps
                    // this repeat from adding a second text watcher.
                    loadUI()
                    val headerView = findViewById<NavigationView>(R.id.sidebar).getHeaderView(0)
                    val avatarView = headerView.findViewById<ImageView>(R.id.avatar_view)
                    // The drawer header shows only the first name.
                    headerView.findViewById<TextView>(R.id.username).text = firstName
                    if (avatar.isNotEmpty()) {
                        // The picture value is turned into a loadable URL first, and the blank
                        // avatar is shown if loading fails.
                        this.avatarPath = Utils.processUrl(avatar)
                        // clearCache and resizeWithWidthResId are extensions from the utils
                        // package. error swaps in the blank avatar when loading fails.
                        Picasso.get().load(avatarPath)
                            .clearCache()
                            .error(R.drawable.blank_avatar)
                            .resizeWithWidthResId(R.dimen.class_image_size)
                            .into(avatarView)
                    }
                    else {
                        avatarView.setImageResource(R.drawable.blank_avatar)
                    }
                    dismissSafely(progressDialog)

                    // Posting through the view with a 20 ms delay runs FCM registration after the
                    // current UI work instead of inside it.
                    findViewById<SwipeRefreshLayout>(R.id.buttonLayout).postDelayed({
                        ApiUtils.registerFCM(this)
                    }, 20)
                    // Check notification data
                    handleNotificationData(dataJson)
                    // Records the load time so later onResume calls can skip a reload until
                    // isTimeToRefreshDashboard allows one. Failed loads leave the previous
                    // timestamp in place.
                    UserUtils.saveDashboardRefreshTimestamp(System.currentTimeMillis())
                    UserUtils.checkTokenExpiration(this)
                    // Shows the what's-new notice at most once per API version; the rules are in
                    // checkAndShowVersionMessage.
                    checkAndShowVersionMessage()
                    // The caller's callback runs once the load has finished, whether or not it
                    // succeeded, so a swipe-refresh spinner is always reset.
                    callback?.invoke()
                } else {
                    // Failure path: the previous content stays and the callback stops any spinner.
                    // The alert uses the server's message when there is one and a generic string
                    // otherwise.
                    dismissSafely(progressDialog)
                    callback?.invoke()
                    if (!errMsg.isNullOrEmpty()) {
                        showSafely(DialogUtils.makeAlertDialog(this, errMsg), this)
                    } else {
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    }
                }
            }
        }
    }

    /**
     * Compares the stored "API_VERSION" preference with CommonAPI.API_VERSION. On first launch the
     * stored value is "", which differs, so the notice shows. The new value is written before the
     * dialog opens, so the notice appears once per distinct version whether or not the user reads
     * it. apply() writes to disk asynchronously.
     */
    fun checkAndShowVersionMessage() {
        val preferences = Utils.getSharedPreferences(this)
        val previousVersion = preferences.getString("API_VERSION", "")
        val currentVersion = CommonAPI.API_VERSION
        if (previousVersion != currentVersion) {
            preferences.edit().apply {
                putString("API_VERSION", currentVersion)
                apply()
            }

            // The notice text is fixed in code rather than taken from resources, so it appears in
            // this language whatever the device locale.
            showSafely(AWMessageDialog(this).apply {
                setTitle("What's new in this version?")
                setOkTittle("Continue")
                setMessage(
                    "Thanks for using the Active World App. In this release we have implemented some user interface changes, feature additions and updates to enhance your experience. " +
                            "\nThese include:" +
                            "\n\n\u2022 Updated logic to display status tag in Pathway Details popup" +
                            "\n\u2022 Fix logic to calculate Start and End dates in Suspension popup in Manage My Account screen" +
                            "\n\u2022 Fix crashes in Membership Confirmation screen" +
                            "\n\u2022 Bug fixes and other minor improvements")
            }, this)
        }
    }

    /**
     * Puts the centre name in both title views and wires the menu buttons to open the drawer at
     * the start edge. loadData calls it again after the selected centre may have changed.
     */
    fun setupActionBar() {
        findViewById<TextView>(R.id.customerTopTitleLabel).text = UserUtils.selectedCentre.name
        findViewById<ImageButton>(R.id.customerMenuButton).setOnClickListener { view ->
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        }

        val actionBarNotificationsBtn = findViewById<View>(R.id.actionBarView).findViewById<ImageButton>(R.id.btn_right_image_1)
        val actionBarLogo = findViewById<View>(R.id.actionBarView).findViewById<ImageView>(R.id.imageLogo)
        val actionBarTitle = findViewById<View>(R.id.actionBarView).findViewById<TextView>(R.id.title_view)
        val actionBarMenuBtn = findViewById<View>(R.id.actionBarView).findViewById<ImageButton>(R.id.btn_back)
        val actionBarBackBtnLayout = findViewById<View>(R.id.actionBarView).findViewById<RelativeLayout>(R.id.backBtnLayout)

        actionBarTitle.text = UserUtils.selectedCentre.name
        findViewById<View>(R.id.actionBarView).setBackgroundResource(R.drawable.dashboard2_header_background)
        ActionBarUtils.setupActionBarLogo(actionBarLogo, AppConfigUtils.getCentreTheme(), this)

        actionBarNotificationsBtn.setOnClickListener { view ->
            myNotificationsButtonClicked()
        }
        // The action bar's back button is reused as a white menu icon. It is made non-clickable so
        // taps go to backBtnLayout, whose listener opens the drawer.
        actionBarMenuBtn.setImageResource(R.drawable.menu_2)
        actionBarMenuBtn.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        actionBarMenuBtn.visibility = View.VISIBLE
        actionBarMenuBtn.isClickable = false
        actionBarBackBtnLayout.setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        }
    }

    /**
     * Chooses the drawer menu and its item handler by user type, and records the type in
     * UserUtils. Staff, admin, relative and student users get a freshly inflated menu; customers
     * keep the layout's menu, whose items loadData then toggles.
     */
    fun setupSidebar(dataJson: JSONObject) {
        // A null tint list shows the menu icons in their own colours instead of tinting them.
        findViewById<NavigationView>(R.id.sidebar).itemIconTintList = null
        val userType = UserUtils.getUserType(dataJson)
        UserUtils.setUserType(userType)
        when {
            userType == UserUtils.STAFF_USER || userType == UserUtils.ADMIN_USER -> {
                findViewById<NavigationView>(R.id.sidebar).menu.clear()
                findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_staff_drawer_view)
                // Every handler starts with the same expiry check. On an expired token it hands
                // over to actOnTokenExpired and returns true without navigating or closing the
                // drawer.
                findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { item ->
                    if (UserUtils.isTokenExpired()) {
                        UserUtils.actOnTokenExpired(this)
                        return@setNavigationItemSelectedListener true
                    }
                    // Each item yields an Intent to start, or null when it acted directly
                    // (notifications, logout) or is not listed; the drawer closes either way.
                    // validatePreloadedData is called without a callback, so the screen starts
                    // without waiting for it.
                    val intent = when (item.itemId) {
                        R.id.drawer_staff_my_profile -> {
                            UserUtils.validatePreloadedData(this)
                            Intent(this, EditProfileActivity::class.java)
                        }
                        R.id.drawer_staff_my_schedule -> {
                            UserUtils.validatePreloadedData(this)
                            Intent(this, MyScheduleActivity::class.java).apply {
                                putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                            }
                        }
                        R.id.drawer_staff_waitlist -> {
                            UserUtils.validatePreloadedData(this)
                            Intent(this, InstructorWaitListActivity::class.java)
                        }
                        R.id.drawer_staff_messenger -> {
                            UserUtils.validatePreloadedData(this)
                            if (!Utils.isTablet(this))
                                Intent(this, MessengerPhoneActivity::class.java)
                            else
                                Intent(this, MessengerTabletActivity::class.java)
                        }
                        R.id.drawer_staff_change_pin -> {
                            Intent(this, EnterPinActivity::class.java).apply {
                                // profileId is set in loadData before setupSidebar is called, so
                                // the PIN screen gets the loaded id.
                                putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                                putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                            }
                        }
                        R.id.drawer_staff_notifications -> {
                            myNotificationsButtonClicked()
                            null
                        }
                        R.id.drawer_staff_logout -> {
                            logout()
                            null
                        }
                        else -> null
                    }

                    if (intent != null) {
                        startActivity(intent)
                    }
                    findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                    true
                }
            }
            userType == UserUtils.CUSTOMER_USER -> {
                // Customer actions run inside prepareForBookClass, so the first selection waits
                // for the one-time student fetch. The drawer closes only in that callback, while
                // the handler itself returns true at once.
                findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { item ->
                    if (UserUtils.isTokenExpired()) {
                        UserUtils.actOnTokenExpired(this)
                        return@setNavigationItemSelectedListener true
                    }
                    prepareForBookClass {
                        // Items not listed here go to DashboardSidebarAction, which is constructed
                        // and then invoked as a function.
                        when (item.itemId) {
                            R.id.drawer_my_schedule -> myScheduleButtonClicked()
                            R.id.drawer_manage_bookings -> manageBookingsButtonClicked()
                            R.id.drawer_makeup_class -> customerMakeupButtonClicked()
                            R.id.drawer_class_gallery -> classGalleryButtonClicked()
                            R.id.drawer_class_wait_list -> classWaitlistButtonClicked()
                            R.id.drawer_session_wait_list -> sessionWaitlistButtonClicked()
                            R.id.drawer_book_group_fitness -> bookGroupFitnessButtonClicked()
                            R.id.drawer_book_appointment -> bookAppointmentButtonClicked()
                            R.id.drawer_book_childcare -> bookChildCareButtonClicked()
                            R.id.drawer_book_other_programs -> bookSessionButtonClicked()
                            R.id.drawer_my_awards -> myAwardsButtonClicked()
                            R.id.drawer_member_progress -> pathwayButtonClicked()
                            R.id.drawer_upcoming_payment -> overduePaymentsButtonClicked()
                            R.id.drawer_messenger -> messengerButtonClicked()
                            R.id.drawer_contact_centre -> contactCentreButtonCicked()
                            R.id.drawer_logout -> logout()
                            else -> DashboardSidebarAction(item, this)()
                        }
                        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                    }
                    true
                }
            }
            userType == UserUtils.RELATIVE_USER -> {
                findViewById<NavigationView>(R.id.sidebar).menu.clear()
                findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_relative_drawer_view)
                findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { item ->
                    if (UserUtils.isTokenExpired()) {
                        UserUtils.actOnTokenExpired(this)
                        return@setNavigationItemSelectedListener true
                    }
                    val intent = when (item.itemId) {
                        R.id.drawer_relative_my_schedule -> {
                            UserUtils.validatePreloadedData(this)
                            Intent(this, MyScheduleActivity::class.java).apply {
                                putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                            }
                        }
                        // The gallery screen gets the user type under MyScheduleActivity's extra
                        // key, the same key the schedule uses.
                        R.id.drawer_relative_my_gallery -> Intent(this, ClassGalleryActivity::class.java).apply {
                            putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                        }
                        R.id.drawer_relative_change_pin -> {
                            Intent(this, EnterPinActivity::class.java).apply {
                                putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                                putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                            }
                        }
                        R.id.drawer_relative_logout -> {
                            logout()
                            null
                        }
                        else -> null
                    }

                    if (intent != null) {
                        startActivity(intent)
                    }
                    findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                    true
                }
            }
            userType == UserUtils.STUDENT_USER -> {
                findViewById<NavigationView>(R.id.sidebar).menu.clear()
                findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_student_drawer_view)
                findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { item ->
                    if (UserUtils.isTokenExpired()) {
                        UserUtils.actOnTokenExpired(this)
                        return@setNavigationItemSelectedListener true
                    }
                    // Student items call the click handlers directly instead of building Intents.
                    when (item.itemId) {
                        R.id.drawer_my_profile -> {
                            myStudentProfileButtonClicked()
                        }
                        R.id.drawer_my_schedule -> {
                            relativeMyScheduleClicked()
                        }
                        R.id.drawer_my_awards -> {
                            myAwardsButtonClicked()
                        }
                        R.id.drawer_member_progress -> {
                            pathwayButtonClicked()
                        }
                        R.id.drawer_logout -> {
                            logout()
                        }
                    }
                    // myStudentProfileButtonClicked sets this flag while its request is pending.
                    // The listener then leaves the drawer open and clears the flag, and the drawer
                    // closes when the profile arrives.
                    if (isSidebarCloseDelay) {
                        isSidebarCloseDelay = false
                    } else {
                        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                    }
                    true
                }
            }
        }
        // findItem returns null when the current menu has no such item, so both rows are optional.
        val centreCodeItem = findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.centre_code_label)
        if (centreCodeItem != null) {
            if (AppConfigUtils.isCentreCodeEnabled(this)) {
                // The code is uppercased with the default locale, so "abc" becomes "Centre - ABC".
                centreCodeItem.title = "Centre - ${NetworkUtils.getCentreCode().uppercase(Locale.getDefault())}"
                centreCodeItem.isVisible = true
            } else {
                centreCodeItem.isVisible = false
            }
        }
        val versionLabel = findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.version_label)
        if (versionLabel != null)
            versionLabel.title = "App version - v4.6"
    }

    /**
     * A pending push-notification payload takes priority. It is cleared first so it is handled
     * only once, and only a "screen" value of "Messenger" leads anywhere. Flash announcements are
     * shown only when there was no payload.
     */
    fun handleNotificationData(dataJson: JSONObject) {
        val notificationData = UserUtils.notificationData
        if (notificationData != null) {
            UserUtils.notificationData = null
            if (notificationData.containsKey("screen") && notificationData["screen"] == "Messenger") {
                messengerButtonClicked()
            }
        } else {
            if (UserUtils.flashMessages.isNotEmpty()) {
                val profile = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
                val centreId = profile?.optInt("centre_id", 0, 0) ?: 0
                val notes = arrayListOf<FlashMessage>()
                // Customers, relatives and students see customer messages meant for all centres or
                // listing their centre_id, and staff see staff messages. A profile matching none
                // of these checks collects no notes.
                if (UserUtils.isCustomer(dataJson) || UserUtils.isRelative(dataJson) || UserUtils.isStudent(dataJson)) {
                    notes.addAll(
                        UserUtils.flashMessages.filter {
                            it.isCustomer && (it.isAllCentres || it.centreIds.contains(centreId))
                        }
                    )
                } else if (UserUtils.isStaff(dataJson)) {
                    notes.addAll(UserUtils.flashMessages.filter { it.isStaff })
                }

                if (notes.isNotEmpty()) {
                    var message = ""
                    // Messages are joined with a blank line, so "A" and "B" give "A\n\nB". The
                    // separator is added only once the text so far has visible content.
                    notes.forEach {
                        if (message.trim().length > 0) message+= "\n\n"
                        message+= it.message
                    }

                    if (message.trim().length > 0) {
                        // The dialog button marks every cached flash message as read, including
                        // ones filtered out above, and passes ClearFlashMessages along with them.
                        showSafely(DialogUtils.makeAlertDialog(this, message, "Announcements") { dialog, pos: Int ->
                            LoginAPI.setFlashMessagesAsRead(this, ArrayList(UserUtils.flashMessages), ClearFlashMessages)
                        }, this)
                    }
                }
            }
        }
    }

    /**
     * Hides the search card, shows the full search view and copies the typed text into its field,
     * passing true as the second argument of setQuery.
     */
    fun openQuickSearch() {
        findViewById<CardView>(R.id.searchFieldView).setHidden(true)
        searchController.show()
        searchController.getSearchField().setQuery(findViewById<TextView>(R.id.searchTextField).text, true)
    }

    /**
     * Clearing the text fires the watcher with an empty string, which is below the three-character
     * limit, so the search does not reopen.
     */
    fun closeSearchView() {
        searchController.hide()
        findViewById<EditText>(R.id.searchTextField).text.clear()
        findViewById<CardView>(R.id.searchFieldView).setHidden(false)
    }

    /**
     * These two only toggle the search card's visibility; neither touches the search controller.
     */
    fun searchButtonClicked() {
        findViewById<CardView>(R.id.searchFieldView).setHidden(false)
    }

    fun cancelSearchButtonClicked() {
        findViewById<CardView>(R.id.searchFieldView).setHidden(true)
    }

    /**
     * Builds two parallel lists, option titles and actions, whose indices must stay aligned
     * because the sheet reports the tapped index. With permissions membership and group-fitness
     * the options are Book Class, Buy Membership, Book Session and Add Student, and index 2 runs
     * bookSessionButtonClicked.
     */
    fun buyOrBookButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        val buttonOptions = arrayListOf<String>(resources.getString(R.string.book_class))
        val buttonActions = arrayListOf<() -> Unit>({
            bookClassButtonClicked()
        })

        // Visit pass and book session are offered only inside the membership check, not on their
        // own.
        if (UserUtils.permissions.contains("membership")) {
            buttonOptions.add(resources.getString(R.string.buy_membership))
            buttonActions.add({ buyMembershipButtonClicked() })
            if (UserUtils.permissions.contains("visit-pass")) {
                buttonOptions.add(resources.getString(R.string.buy_visit_pass))
                buttonActions.add({ buyVisitPassButtonClicked() })
            }
            if (UserUtils.permissions.contains("group-fitness")) {
                buttonOptions.add(resources.getString(R.string.book_session))
                buttonActions.add({ bookSessionButtonClicked() })
            }
        }

        buttonOptions.add(resources.getString(R.string.add_student))
        buttonActions.add({ addStudentButtonClicked() })

        // The cancel button and touches outside close the sheet without running any action, since
        // onDismiss is empty.
        ActionSheet.createBuilder(this, supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true)
            .setListener(object : ActionSheet.ActionSheetListener {
                override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {}

                override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                    buttonActions[index].invoke()
                }
            })
            .setOtherButtonTitles(*buttonOptions.toTypedArray())
            .show()
    }

    /**
     * Runs the callback after a one-time student fetch. The first call sets
     * hasPreparedForBookClass before the request, waits for preloaded data, fetches students and
     * calls back whatever the result; the students and any error are not used here. Later calls
     * only start validatePreloadedData and call back at once.
     */
    fun prepareForBookClass(callback: (() -> Unit)? = null) {
        if (hasPreparedForBookClass) {
            UserUtils.validatePreloadedData(this)
            callback?.invoke()
            return
        }
        showSafely(progressDialog, this)
        hasPreparedForBookClass = true
        // The student fetch starts only once preloaded data is validated, and both callbacks move
        // to the main thread.
        UserUtils.validatePreloadedData(this) {
            runOnUiThread {
                StudentListAPI.fetchStudents(this) { students, billingDetails, error, errMsg ->
                    runOnUiThread {
                        dismissSafely(progressDialog)
                        callback?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Token expiry is checked only after preparation, so an expired token still waits for the
     * first student fetch.
     */
    fun bookClassButtonClicked() {
        prepareForBookClass {
            if (UserUtils.isTokenExpired()) {
                UserUtils.actOnTokenExpired(this)
                return@prepareForBookClass
            }
            // Event names come from FlurryUtils but are logged through FirebaseAnalyticsUtils; the
            // empty map sends no parameters.
            FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_BOOK_CLASS, hashMapOf())

            val intent = Intent(this, BookClassActivity::class.java)
            intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
            startActivity(intent)
        }
    }

    /**
     * Starts the preload check without waiting, checks token expiry, logs an event and opens the
     * awards screen. Most of the handlers below follow this same shape.
     */
    fun myAwardsButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_AWARDS, hashMapOf())
        startActivity(Intent(this, MyAwardsActivity::class.java))
    }

    fun pathwayButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_PATHWAYS, hashMapOf())
        startActivity(Intent(this, PathWayActivity::class.java))
    }

    fun messengerButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_MESSENGER, hashMapOf())
        // Chooses the phone or tablet messenger by screen class. Both get initial tab index 2
        // under MessengerPhoneActivity's extra key.
        val intent = if (!Utils.isTablet(this))
            Intent(this, MessengerPhoneActivity::class.java)
        else Intent(this, MessengerTabletActivity::class.java)
        intent.putExtra(MessengerPhoneActivity.EXTRA_INITIAL_TAB_INDEX, 2)
        startActivity(intent)
    }

    /**
     * Unlike most handlers there is no token check. The dialog gets UserUtils.selectedCentre.
     */
    fun contactCentreButtonCicked() {
        UserUtils.validatePreloadedData(this)
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CONTACT_CENTER, hashMapOf())
        showSafely(ContactCentreDialog(this, UserUtils.selectedCentre), this)
    }

    /**
     * defaultCentre is null until a load finds the profile's centre, and it is passed on as is.
     */
    fun changeCentreButtonCicked() {
        UserUtils.validatePreloadedData(this)
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CHANGE_CENTER, hashMapOf())
        showSafely(ChangeCentreDialog(this, defaultCentre), this)
    }

    fun customerMakeupButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_MAKEUP_CLASS, hashMapOf())
        val intent = Intent(this, BookingMakeupClassListActivity::class.java)
        intent.putExtra(BookingMakeupClassListActivity.EXTRA_FROM_DASHBOARD, true)
        startActivity(intent)
    }

    /**
     * Fetches the students, then requests workout plans for each of them. A timer task waits for
     * the answers, and with no students the user is offered the add-member screen instead.
     */
    fun customerWorkoutButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        // isNetworkAvailable is called with true as its second argument. When it returns false,
        // the method stops without showing a dialog of its own.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val progress = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        StudentListAPI.fetchStudents(this) { students, billingDetails, error, errMsg ->
            runOnUiThread {
                // An empty errMsg is needed to go on; then a null error and a non-null list are
                // needed too, and any other combination gets the generic alert.
                if (errMsg.isEmpty()) {
                    if (error == null && students != null) {
                        // With no students the progress dialog is cancelled and the user may go on
                        // to add one; no workout request is made.
                        if (students.isEmpty()) {
                            if (progress != null) cancelSafely(progress)
                            showSafely(DialogUtils.makeConfirmDialog(this,
                                "Would you like to add member?",
                                "You have no member",
                                { dialog, pos ->
                                    dialog.cancel()
                                    addStudentButtonClicked()
                                },
                                { dialog, pos ->
                                    dialog.cancel()
                                }), this)
                            return@runOnUiThread
                        }
                        // Fetch workout
                        val workoutResponded = Ref.IntRef()
                        // One result list per student, added in the same order as students, so
                        // list i belongs to students[i]. Each list is filled by its own
                        // CustomerWorkoutPlansCallback. All the callbacks share workoutResponded,
                        // a Ref.IntRef, a mutable int holder that the timer task reads as well.
                        val workoutResultPerStudent = arrayListOf<ArrayList<WorkoutPlan>>()
                        for ((index, student) in students.withIndex()) {
                            val studentResult = arrayListOf<WorkoutPlan>()
                            workoutResultPerStudent.add(studentResult)
                            WorkoutPlansAPI.fetchWorkoutPlansForStudent(this, student.id,
                                CustomerWorkoutPlansCallback(this, progress, studentResult, workoutResponded))
                        }

                        // Timer to wait for result - opens the workout home screen once every
                        // student's plans have arrived, or after waiting for 10 seconds
                        val timer = Timer()
                        // A java.util.Timer runs its task on its own background thread, here
                        // starting at once and repeating every 1000 ms. The task gets the counter,
                        // the students, a second fresh counter, the 10000 limit, the timer itself,
                        // the result lists, this activity twice and the progress dialog.
                        timer.scheduleAtFixedRate(CustomerWorkoutLoadTimerTask(workoutResponded, students,
                            Ref.IntRef(), 10000, timer, workoutResultPerStudent, this, this, progress), 0, 1000)
                    } else {
                        if (progress != null) cancelSafely(progress)
                        showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                    }
                } else {
                    if (progress != null) cancelSafely(progress)
                    showSafely(DialogUtils.makeAlertDialog(this, errMsg), this)
                }
            }
        }
    }

    /**
     * Opens a custom-scheme link when an installed app can handle it. resolveActivity returns null
     * otherwise, and a web address is opened instead.
     */
    fun customerAdvagymButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("advagym://gym-invitelink"))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            // App not installed handling
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://prod.connectedgym.incubation.io/app")))
        }
    }

    /**
     * Membership and visit pass open the same stepper screen; only the IS_VISIT_PASS extra tells
     * them apart.
     */
    fun buyMembershipButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_MEMBERSHIP, hashMapOf())
        val intent = Intent(this, BuyMembershipStepperActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

    fun buyVisitPassButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_VISIT_PASS, hashMapOf())
        val intent = Intent(this, BuyMembershipStepperActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        intent.putExtra(BuyMembershipStepperActivity.IS_VISIT_PASS, true)
        startActivity(intent)
    }

    /**
     * Three shortcuts into openBookSessionScreen, each with one preselected class type. Only group
     * fitness also passes a preselected activity name from the app config.
     */
    fun bookGroupFitnessButtonClicked() {
        openBookSessionScreen(arrayOf("Group Fitness"), AppConfigUtils.getGroupFitnessPreselectedActivity())
    }

    fun bookAppointmentButtonClicked() {
        openBookSessionScreen(arrayOf("Personal Training"))
    }

    fun bookChildCareButtonClicked() {
        openBookSessionScreen(arrayOf("Creche"))
    }

    /**
     * Class types come from permissions: appointment and ep give ["Appointment", "EP"]. With
     * neither, the array is empty and no class-type extra is sent.
     */
    fun bookSessionButtonClicked() {
        val classType = arrayListOf<String>()
        if (UserUtils.permissions.contains("appointment")) {
            classType.add("Appointment")
        }
        if (UserUtils.permissions.contains("ep")) {
            classType.add("EP")
        }
        openBookSessionScreen(classType.toTypedArray())
    }

    /**
     * Opens the session booking screen once preloaded data is validated. Empty arrays and strings
     * are left out of the Intent, so the target sees those extras as absent rather than empty. The
     * dialog is shown here with show() directly and closed with cancelSafely.
     */
    fun openBookSessionScreen(classTypes: Array<String> = arrayOf(), preselectedActivityName: String = "") {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        progressDialog.show()
        UserUtils.validatePreloadedData(this) {
            runOnUiThread {
                cancelSafely(progressDialog)
                val intent = Intent(this, BookSessionActivity3::class.java)
                if (classTypes.isNotEmpty()) {
                    intent.putExtra(BookSessionActivity3.EXTRA_PRESELECTED_CLASS_TYPE, classTypes)
                }
                if (preselectedActivityName.isNotEmpty()) {
                    intent.putExtra(BookSessionActivity3.EXTRA_PRESELECTED_ACTIVITY_NAME, preselectedActivityName)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Both this handler and the next only show a coming-soon alert after the token check.
     */
    fun mySkillsButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        showSafely(DialogUtils.makeAlertDialog(this, R.string.my_skills, R.string.coming_soon), this)
    }

    fun homeActivitiesButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        showSafely(DialogUtils.makeAlertDialog(this, R.string.home_activities, R.string.coming_soon), this)
    }

    /**
     * Opens GenericAttendanceActivity for the staff and admin attendance buttons.
     */
    fun genericButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        startActivity(Intent(this, GenericAttendanceActivity::class.java))
    }

    /**
     * The gallery screen is told the user is a customer. relativeClassGalleryButtonClicked below
     * passes RELATIVE_USER instead.
     */
    fun classGalleryButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CLASS_GALLERY, hashMapOf())
        val intent = Intent(this, ClassGalleryActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        startActivity(intent)
    }

    /**
     * Class and session wait lists use the same activity; EXTRA_IS_SESSION set to true selects
     * session wait lists.
     */
    fun classWaitlistButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CLASS_WAITLIST, hashMapOf())
        startActivity(Intent(this, ClassWaitListActivity::class.java))
    }

    fun sessionWaitlistButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_SESSION_WAITLIST, hashMapOf())
        val intent = Intent(this, ClassWaitListActivity::class.java)
        intent.putExtra(ClassWaitListActivity.EXTRA_IS_SESSION, true)
        startActivity(intent)
    }

    fun relativeClassGalleryButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        val intent = Intent(this, ClassGalleryActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.RELATIVE_USER)
        startActivity(intent)
    }

    /**
     * Used by relative and student tiles and by the student drawer. It always passes
     * RELATIVE_USER, including for students.
     */
    fun relativeMyScheduleClicked() {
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
     * Fetches the student record first and opens the details only on success. The profile id from
     * ApiUtils must be non-empty numeric text, since toInt is applied to it.
     */
    fun myStudentProfileButtonClicked() {
        UserUtils.validatePreloadedData(this)
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, hashMapOf())
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val studentProfileId = ApiUtils.getProfileId(this)
        if (studentProfileId.isEmpty()) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
            return
        }
        // Set before the request, so the student drawer listener, which runs after this returns,
        // keeps the drawer open during the fetch. The drawer is closed only on success; on failure
        // it stays open, with the flag already cleared by the listener.
        isSidebarCloseDelay = true
        val progress = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        InstructorChildProfileAPI.fetchStudent(this, studentProfileId.toInt()) { studentModel, error, errMsg ->
            runOnUiThread {
                if (progress != null) cancelSafely(progress)
                if (errMsg.isNotEmpty()) {
                    showSafely(DialogUtils.makeAlertDialog(this, errMsg), this)
                    return@runOnUiThread
                }
                if (error == null && studentModel != null) {
                    isSidebarCloseDelay = false
                    findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                    val intent = Intent(this, StudentDetailsActivity::class.java)
                    intent.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_NORMAL)
                    intent.putExtra(StudentDetailsActivity.IS_FROM_LIST, false)
                    intent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, studentModel)
                    startActivity(intent)
                } else {
                    showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred), this)
                }
            }
        }

    }

    /**
     * setIntent replaces this activity's own Intent with the outgoing one, so later getIntent
     * calls on the dashboard return the schedule Intent. manageBookingsButtonClicked does the
     * same.
     */
    fun myScheduleButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_SCHEDULE, hashMapOf())
        val intent = Intent(this, MyScheduleActivity::class.java)
        setIntent(intent)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        startActivity(intent)
    }

    /**
     * Staff schedule from the staff and admin buttons. EXTRA_FROM_SIDEBAR set to false marks this
     * path; the staff drawer's schedule item omits that extra.
     */
    fun instructorScheduleButtonClicked() {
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
     * Goes through prepareForBookClass first, like the customer drawer items, and only then checks
     * the token.
     */
    fun manageBookingsButtonClicked() {
        prepareForBookClass {
            UserUtils.validatePreloadedData(this)
            if (UserUtils.isTokenExpired()) {
                UserUtils.actOnTokenExpired(this)
                return@prepareForBookClass
            }
            FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_MANAGE_BOOKINGS, hashMapOf())
            val intent = Intent(this, ManageBookingsActivity::class.java)
            setIntent(intent)
            intent.putExtra(ManageBookingsActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
            startActivity(intent)
        }
    }

    fun adminPathwayButtonClicked() {
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        startActivity(Intent(this, PathWayAdminActivity::class.java))
    }

    /**
     * The barcode screen receives the profile JSON, which is "" before a successful load.
     */
    fun customerBarcodeButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_DIGITAL_MEMBERSHIP, hashMapOf())
        val intent = Intent(this, BarcodeActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

    /**
     * This handler and the next two open their screens directly, with no token check or preload
     * validation.
     */
    fun overduePaymentsButtonClicked() {
        startActivity(Intent(this, OverduePaymentsActivity::class.java))
    }

    fun wexerOnlineClassesButtonClicked() {
        startActivity(Intent(this, WexerHomeActivity::class.java))
    }

    fun myNotificationsButtonClicked() {
        startActivity(Intent(this, MyNotificationsActivity::class.java))
    }

    /**
     * On tablets one AddStudentDialog is kept and refreshed with the current default last name. On
     * phones a full-screen activity opens with a slide-up animation.
     */
    fun addStudentButtonClicked() {
        // profileJsonString holds a JSON object once loadData has succeeded. Before that it is
        // empty and gives no default last name.
        val studentLastName = JSONObject(profileJsonString.ifEmpty { "{}" }).optString(NetworkConstants.LAST_NAME, "", "")
        if (Utils.isTablet(this)) {
            // The first use only creates the dialog; later uses reset the fragment's last name and
            // refresh it before showing. The default last name is set on the dialog in both cases.
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this)
            } else {
                addStudentDialog!!.getAddStudentFragment().setDefaultLastName(studentLastName)
                addStudentDialog!!.refresh()
            }
            addStudentDialog!!.setDefaultLastName(studentLastName)
            showSafely(addStudentDialog!!, this)
        } else {
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, studentLastName)
            startActivity(intent)
            // Called right after startActivity so the animation applies to that transition.
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    /**
     * Asks for confirmation, and only the confirm button logs out.
     */
    fun logout() {
        showSafely(DialogUtils.makeConfirmDialog(this, R.string.confirm_logout, resources.getString(R.string.logout)) { dialog, pos ->
            dialog.cancel()
            UserUtils.logout(this)
        }, this)
    }

    /**
     * The parameter named permissions hides the field of the same name, so the check covers only
     * the permissions reported in this result. Missing ones lead to an explanation dialog, and
     * only for REQUEST_PERMISSION; other request codes are ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Converts to an ArrayList and back to an array before the check; the contents stay
            // the same.
            val missingPermissions = PermissionUtils.checkPermissions(this, permissions.toCollection(ArrayList()).toTypedArray())
            val isComplete = missingPermissions.isEmpty()
            when (requestCode) {
                REQUEST_PERMISSION -> if (!isComplete) {
                    PermissionUtils.displayPermissionExplainDialog(this, missingPermissions)
                }
            }
    }

    /**
     * Requests the storage permissions only when the validator reports one missing. The answer
     * comes back in onRequestPermissionsResult under REQUEST_PERMISSION.
     */
    fun checkPermissions() {
        val isComplete = Utils.systemPermissionValidator(this, permissions)
        if (!isComplete) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION)
        }
    }
}
