/*
 * Serves as the home screen after login: it fetches the signed-in user's data, works out the role,
 * and builds the matching tile grid or button row, side drawer menu, centre theme, avatar and
 * pop-up messages from that data. onResume checks the stored token, waits for preloaded data and
 * calls loadData only when a dashboard refresh is due. loadData then runs setupSidebar, fills the
 * role layout, stores the centre theme, redraws the header through setupActionBar and loadUI, and
 * finishes with notification handling, the refresh timestamp and the version notice. Tiles,
 * buttons and drawer entries all lead to the *Clicked handlers, and most of those check the token
 * before starting another activity. Shared state lives in UserUtils (user, permissions, modules,
 * centres, messages), plus a few fields here that loadData writes and the handlers read later.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.actionsheet.ActionSheet
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.adapters.Dashboard2Item
import com.privotra.activeworld_dev.adapters.Dashboard2ItemAdapter
import com.privotra.activeworld_dev.dialogs.AWMessageDialog
import com.privotra.activeworld_dev.dialogs.AddStudentDialog
import com.privotra.activeworld_dev.models.Address
import com.privotra.activeworld_dev.models.FlashMessage
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.api.InstructorChildProfileAPI
import com.privotra.activeworld_dev.api.LoginAPI
import com.privotra.activeworld_dev.api.LoginAPIConstants
import com.privotra.activeworld_dev.api.StudentListAPI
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
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.optInt
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

/**
 * Holds the dashboard state for one activity instance. loadData fills the profile fields, and the
 * click handlers read them, so any handler that forwards profile data sends whatever the last
 * successful load stored, or empty strings if no load has succeeded yet.
 */
class DashboardActivity2 : AppCompatActivity() {

    /**
     * Tablet-only add-student dialog. addStudentButtonClicked creates it on the first call and
     * reuses the same instance on later calls, refreshing it instead of building a new one.
     */
    var addStudentDialog: AddStudentDialog? = null

    /**
     * The greeting resource plus the first name, as last shown in the welcome label.
     */
    var welcomeText = ""
    /**
     * Avatar URL after Utils.processUrl. It is only assigned when the profile has a picture;
     * otherwise the placeholder drawable is used and this value is not read.
     */
    var avatarPath = ""
    /**
     * Raw profile JSON text from the last successful load. It is passed as an extra to the
     * booking, membership, barcode and student-list screens, and addStudentButtonClicked parses it
     * again, treating an empty value as an empty object.
     */
    var profileJsonString = ""
    /**
     * Email from the last loaded profile, or an empty string when the profile has none.
     */
    var userEmail = ""
    /**
     * Profile id from the last load. The staff, customer and relative drawer menus hand it to the
     * change-PIN screen.
     */
    var profileId = ""

    /**
     * Passed unchanged to UserUtils.fetchUserData on each load. Nothing in this class sets it to
     * true.
     */
    var isTesting = false

    /**
     * Set to true on the first bookClassButtonClicked call, before the student fetch finishes, and
     * never reset in this class. As a result the fetch runs once per activity instance, and every
     * later tap goes straight to the booking screen.
     */
    var hasPreparedForBookClass = false

    /**
     * Set by myStudentProfileButtonClicked while the student fetch runs. The student drawer
     * listener reads it right after that handler returns, clears it and leaves the drawer open;
     * the fetch callback then closes the drawer when the student loads.
     */
    var isSidebarCloseDelay = false

    /**
     * Request code that checkPermissions sends and onRequestPermissionsResult matches, so only
     * results of that request can trigger the explanation dialog.
     */
    val REQUEST_PERMISSION = 100
    /**
     * Both storage permissions are requested together by checkPermissions and checked again as one
     * group when the results arrive.
     */
    val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    /**
     * Builds the static screen only; no user data is fetched here. The first fetch happens from
     * onResume, which the framework calls after this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_2)

        // Insets are applied before the action bar is set up. The status bar colour is set here
        // and set again by loadData once the centre theme has been stored.
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // Stores a refresh time of 0, the earliest possible value, so the due check in onResume
        // judges against that rather than any earlier stored time. isTimeToRefreshDashboard makes
        // the actual decision.
        UserUtils.saveDashboardRefreshTimestamp(0)
        // Wires the fixed buttons now. loadData calls this again after the centre theme is known.
        loadUI()
    }

    /**
     * Runs on every return to the screen, so a token that became invalid while another screen was
     * open is caught here before any data is loaded.
     */
    override fun onResume() {
        super.onResume()

        // validate token
        if (!ApiUtils.validateStoredAccessToken(this)) {
            val msg = this.resources.getString(R.string.alert_error_with_token)
            // The alert's button logs the user out. The return below keeps the preload and the
            // refresh from running with a bad token.
            DialogUtils.makeAlertDialog(this, msg, "") { di, _ ->
                // Log the user out here
                UserUtils.logout(this)
            }.showSafely(this)

            return
        }

        // before anything else, make sure we have loaded all required data
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // The progress dialog stays up until preloaded data is confirmed. The callback is moved to
        // the UI thread because it touches dialogs and views, and loadData runs only when
        // UserUtils reports that the refresh is due.
        UserUtils.validatePreloadedData(this) {
            runOnUiThread {
                progressDialog?.cancelSafely()

                // refresh the dashboard when it is due
                if (UserUtils.isTimeToRefreshDashboard()) {
                    loadData()
                }
            }
        }
    }

    /**
     * Back never closes the dashboard without a confirmation, and super is not called, so the
     * default back behaviour is skipped. On confirm, finishAndRemoveTask ends this activity and
     * removes its task from the recents list.
     */
    override fun onBackPressed() {
        DialogUtils.makeConfirmDialog(this, R.string.confirm_exit, R.string.confirmation) { dialog, _ ->
            dialog.cancel()

            finishAndRemoveTask()
        }.showSafely(this)
    }

    /**
     * Sets the powered-by label and attaches a click handler to every fixed button in all four
     * role layouts. A repeat call replaces the listeners rather than adding more, because each
     * view keeps one click listener. loadData decides which layout is visible, and hidden buttons
     * keep their listeners.
     */
    fun loadUI() {
        val sharedPref = Utils.getSharedPreferences(this)

        // An empty value hides the label with INVISIBLE, which keeps its space in the layout. Any
        // other value is shown after the words Powered By.
        val poweredBy = sharedPref.getString("app-powered-by", "")
        if (poweredBy!!.isEmpty()) {
            this.findViewById<TextView>(R.id.poweredByLabel).visibility = View.INVISIBLE
        } else {
            this.findViewById<TextView>(R.id.poweredByLabel).text = "Powered By ${sharedPref.getString("app-powered-by", "")}"
        }

        // Customer layout buttons. The workout button passes the tapped view to its handler; the
        // others pass nothing.
        this.findViewById<CircleImageView>(R.id.buyOrBookButton).setOnClickListener { buyOrBookButtonClicked() }
        this.findViewById<CircleImageView>(R.id.myAwardsButton).setOnClickListener { myAwardsButtonClicked() }
        this.findViewById<CircleImageView>(R.id.classGalleryButton).setOnClickListener { classGalleryButtonClicked() }
        this.findViewById<CircleImageView>(R.id.manageBookingsButton).setOnClickListener { manageBookingsButtonClicked() }
        this.findViewById<CircleImageView>(R.id.myScheduleButton).setOnClickListener { myScheduleButtonClicked() }
        this.findViewById<CircleImageView>(R.id.pathwayButton).setOnClickListener { pathwayButtonClicked() }
        this.findViewById<CircleImageView>(R.id.customerMessengerButton).setOnClickListener { messengerButtonClicked() }
        this.findViewById<CircleImageView>(R.id.customerMakeupButton).setOnClickListener { customerMakeupButtonClicked() }
        this.findViewById<CircleImageView>(R.id.customerAdvagymButton).setOnClickListener { customerAdvagymButtonClicked() }
        this.findViewById<CircleImageView>(R.id.customerBarcodeButton).setOnClickListener { customerBarcodeButtonClicked() }
        this.findViewById<CircleImageView>(R.id.customerWorkoutButton).setOnClickListener { customerWorkoutButtonClicked(it) }

        // Staff layout. The generic button shares genericButtonClicked with the admin layout, and
        // the messenger button shares messengerButtonClicked with the customer and admin layouts.
        this.findViewById<CircleImageView>(R.id.instructorScheduleButton).setOnClickListener { instructorScheduleButtonClicked() }
        this.findViewById<CircleImageView>(R.id.staffGenericButton).setOnClickListener { genericButtonClicked() }
        this.findViewById<CircleImageView>(R.id.staffMessengerButton).setOnClickListener { messengerButtonClicked() }

        // Relative layout: a schedule and a gallery, both opened with the relative user type.
        this.findViewById<CircleImageView>(R.id.relativeScheduleButton).setOnClickListener { relativeMyScheduleClicked() }
        this.findViewById<CircleImageView>(R.id.relativeClassGalleryButton).setOnClickListener { relativeClassGalleryButtonClicked() }

        // Admin layout. The schedule button opens the same staff schedule screen that
        // instructorScheduleButtonClicked opens.
        this.findViewById<CircleImageView>(R.id.adminScheduleButton).setOnClickListener { adminScheduleButtonClicked() }
        this.findViewById<CircleImageView>(R.id.adminPathwayButton).setOnClickListener { adminPathwayButtonClicked() }
        this.findViewById<CircleImageView>(R.id.genericButton).setOnClickListener { genericButtonClicked() }
        this.findViewById<CircleImageView>(R.id.adminMessengerButton).setOnClickListener { messengerButtonClicked() }
    }

    /**
     * Fetches user data and rebuilds the dashboard from it. On success it updates the profile
     * fields, drawer, role layout, centre theme, avatar and messages, stores the refresh time and
     * then calls the optional callback. On failure it only cancels the progress dialog and shows
     * an alert, so the previous screen and stored refresh time stay as they were. All UI work
     * happens inside runOnUiThread because the fetch may answer on another thread.
     */
    fun loadData(callback: (() -> Unit)? = null) {
        // start the progress dialog
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        UserUtils.fetchUserData(this, isTesting) { data, success, error, errorMsg ->
            this.runOnUiThread {
                // Maintenance is detected by comparing the error text with the localized
                // maintenance string. Any other error falls through to the failure branch, which
                // cancels the progress dialog and shows an alert.
                if (errorMsg == this.resources.getString(R.string.alert_server_maintenance)) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, errorMsg!!, "") { di, _ ->
                        // Log the user out here
                        UserUtils.logout(this)
                    }.showSafely(this)

                    return@runOnUiThread
                }

                // Success needs all three conditions: a true flag, no error and non-null data. A
                // true flag that arrives with an error still takes the failure branch.
                if (success == true && error == null && data != null) {
                    // If the profile object is missing, every field read below becomes an empty
                    // string, and the welcome label then shows only the greeting followed by a
                    // space.
                    val profileJSON = data.optJSONObject(LoginAPIConstants.PROFILE)

                    val firstname = profileJSON?.optString(NetworkConstants.FIRST_NAME, "", "") ?: ""
                    val avatar_path = profileJSON?.optString(NetworkConstants.PROFILE_PIC, "", "") ?: ""
                    // profileId and userEmail stay on the activity for the drawer's change-PIN
                    // entries and other handlers. profileJsonString is the text form forwarded to
                    // other screens.
                    profileId = profileJSON?.optString(NetworkConstants.ID, "", "") ?: ""
                    userEmail = profileJSON?.optString(NetworkConstants.EMAIL, "", "") ?: ""
                    profileJsonString = profileJSON?.toString() ?: ""

                    // The greeting resource, a space and the first name. The result is kept in
                    // welcomeText as well as shown in the label.
                    welcomeText = this.resources.getString(R.string.welcome) + " " + firstname
                    this.findViewById<TextView>(R.id.welcomeLabel).text = welcomeText

                    // Must run before the role branches below, because it may clear the drawer and
                    // inflate a different menu. The visibility changes that follow have to act on
                    // that final menu, or they would be lost.
                    setupSidebar(data)

                    // All four role layouts are hidden first, so that on a reload only the layout
                    // of the role found below ends up visible.
                    this.findViewById<LinearLayout>(R.id.customerButtonLayout).visibility = View.GONE
                    this.findViewById<LinearLayout>(R.id.staffButtonLayout).visibility = View.GONE
                    this.findViewById<LinearLayout>(R.id.adminButtonLayout).visibility = View.GONE
                    this.findViewById<LinearLayout>(R.id.relativeButtonLayout).visibility = View.GONE

                    // init the user
                    UserUtils.user = LoginAPI.parseUser(data)

                    // Roles are tested in a fixed order: admin, staff, customer, then relative or
                    // student. The first match wins, so a user who passes several checks gets the
                    // earliest layout.
                    if (UserUtils.isAdmin(data)) {
                        this.findViewById<LinearLayout>(R.id.adminButtonLayout).visibility = View.VISIBLE
                        // Admins get the fixed admin row, and the class waitlist group is hidden
                        // in the staff drawer menu.
                        this.findViewById<NavigationView>(R.id.sidebar).menu.setGroupVisible(R.id.group_class_waitlist, false)
                    } else if (UserUtils.isStaff(data)) {
                        this.findViewById<LinearLayout>(R.id.staffButtonLayout).visibility = View.VISIBLE

                        // Staff buttons are hidden by permission: the generic attendance button
                        // needs mark-attendance and the messenger button needs messenger. The
                        // drawer's staff messenger group follows the same messenger permission.
                        val staffGenericButton = this.findViewById<LinearLayout>(R.id.staffButtonLayout).findViewById<CircleImageView>(R.id.staffGenericButton)
                        staffGenericButton.setHidden(!UserUtils.permissions.contains("mark-attendance"))

                        val staffMessengerButton = this.findViewById<LinearLayout>(R.id.staffButtonLayout).findViewById<CircleImageView>(R.id.staffMessengerButton)
                        staffMessengerButton.setHidden(!UserUtils.permissions.contains("messenger"))

                        this.findViewById<NavigationView>(R.id.sidebar).menu.setGroupVisible(R.id.group_class_waitlist, false)
                        this.findViewById<NavigationView>(R.id.sidebar).menu.setGroupVisible(R.id.group_staff_messenger, UserUtils.permissions.contains("messenger"))
                    } else if (UserUtils.isCustomer(data)) {
                        // Tiles go in a grid of 4 columns on tablets and 3 on phones; with 10
                        // tiles a phone shows 4 rows of 3, 3, 3 and 1. The adapter holds this same
                        // list object, so tiles added later only need a notify call.
                        this.findViewById<RecyclerView>(R.id.buttonRecyclerView).layoutManager = GridLayoutManager(this, if (Utils.isTablet(this)) 4 else 3)
                        val items = ArrayList<Dashboard2Item>()
                        val adapter = Dashboard2ItemAdapter(this, items)
                        this.findViewById<RecyclerView>(R.id.buttonRecyclerView).adapter = adapter

                        // The group-fitness permission adds three purple booking tiles. Each opens
                        // the session screen with a different preselected class type index array.
                        if (UserUtils.permissions.contains("group-fitness")) {
                            items.add(Dashboard2Item("Book\nGroup Fitness", R.drawable.dashboard_book_group_fitness, this.resources.getColor(R.color.dashboard2_item_purple)) {
                                    bookGroupFitnessButtonClicked()
                                }
                            )

                            items.add(Dashboard2Item("Book\nAppointment", R.drawable.dashboard_book_appointment_2, this.resources.getColor(R.color.dashboard2_item_purple)) {
                                    bookAppointmentButtonClicked()
                                }
                            )

                            items.add(Dashboard2Item("Book\nOther Programs", R.drawable.dashboard_book_other_programs_2, this.resources.getColor(R.color.dashboard2_item_purple)) {
                                    bookChildCareButtonClicked()
                                }
                            )
                        }

                        // The weekly lesson tile needs both the class module and the book-class
                        // permission.
                        if (UserUtils.activeModules.contains("class") && UserUtils.permissions.contains("book-class")) {
                            items.add(Dashboard2Item("Book\nWeekly Lesson", R.drawable.dashboard_book_weekly_lesson, this.resources.getColor(R.color.dashboard2_item_orange)) {
                                    bookClassButtonClicked()
                                }
                            )
                        }

                        // The membership permission adds both green purchase tiles, which open the
                        // same stepper screen in membership or visit-pass mode.
                        if (UserUtils.permissions.contains("membership")) {
                            items.add(Dashboard2Item("Buy\nMembership", R.drawable.dashboard_buy_membership_2, this.resources.getColor(R.color.dashboard2_item_green)) { buyMembershipButtonClicked() })
                            items.add(Dashboard2Item("Buy\nVisit Pass", R.drawable.dashboard_buy_visit_pass_2, this.resources.getColor(R.color.dashboard2_item_green)) { buyVisitPassButtonClicked() })
                        }

                        if (UserUtils.activeModules.contains("my-schedule")) {
                            items.add(Dashboard2Item("My Schedule", R.drawable.dashboard_my_schedule, resources.getColor(R.color.dashboard2_item_orange)) { myScheduleButtonClicked() })
                        }

                        // Manage My Account, Messenger and Access Card are added for every
                        // customer. The list therefore always holds at least three tiles, which
                        // keeps the Advagym insert at index 1 in range.
                        items.add(Dashboard2Item("Manage\nMy Account", R.drawable.dashboard_manage_my_account, resources.getColor(R.color.dashboard2_item_orange)) {
                                // This tile checks the token before validating preloaded data, the
                                // opposite order to most handlers below. It logs an edit-profile
                                // event with the centre code before opening the profile editor.
                                if (UserUtils.isTokenExpired()) {
                                    UserUtils.actOnTokenExpired(this)
                                } else {
                                    UserUtils.validatePreloadedData(this)

                                    FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, object : HashMap<String, String>() {
                                        init {
                                            put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                                        }
                                    })

                                    this.startActivity(Intent(this, EditProfileActivity::class.java))
                                }
                            }
                        )

                        // These three tiles appear only for customers who lack group-fitness and
                        // have at least one of the two billing flags.
                        if (!UserUtils.permissions.contains("group-fitness") && (UserUtils.hasCustomerBillingSds || UserUtils.hasCustomerBillingSup)) {
                            items.add(Dashboard2Item("My Awards", R.drawable.my_awards_menu_icon2) { myAwardsButtonClicked() })
                            items.add(Dashboard2Item("Member Progress", R.drawable.pathway_menu_icon2) { pathwayButtonClicked() })
                            items.add(Dashboard2Item("MakeUp Class", R.drawable.makeup_class_menu_icon) { customerMakeupButtonClicked() })
                        }

                        items.add(Dashboard2Item("Messenger", R.drawable.messenger_menu_icon) { messengerButtonClicked() })
                        items.add(Dashboard2Item("Access Card", R.drawable.dashboard_digital_membership, Color.DKGRAY) { customerBarcodeButtonClicked() })

                        // Notifies once after all the tiles added in this pass are in place. The
                        // Advagym tile may arrive later through its own notify.
                        adapter.notifyDataSetChanged()

                        // The tile is added only when the server says Advagym is available, on the
                        // UI thread (the callback comes from a network thread). It is inserted at
                        // index 1, making it the second tile and shifting every later tile one place
                        // right. Each loadData call builds a new list, so repeat loads do not stack copies.
                        UserUtils.checkAdvagymAvailability(this) { isAvailable, _, _ -> runOnUiThread {
                            // Nothing changes when Advagym is unavailable. Example: tiles Manage
                            // My Account, Messenger, Access Card become Manage My Account,
                            // Advagym, Messenger, Access Card after the insert.
                            if (!isAvailable) return@runOnUiThread
                            // Advagym item
                            items.add(
                                1,
                                Dashboard2Item(
                                    "Advagym",
                                    R.drawable.dashboard_advagym,
                                    this.resources.getColor(R.color.dashboard2_advagym_red)
                                ) { customerAdvagymButtonClicked() }
                            )

                            adapter.notifyDataSetChanged()
                        }}

                        // Customer drawer entries are shown or hidden one by one. setupSidebar
                        // does not inflate a menu for customers, so these flags act on the menu
                        // already on the NavigationView.
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_weekly_class).isVisible = UserUtils.activeModules.contains("class")
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_class_gallery).isVisible = UserUtils.permissions.contains("class")
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_class_wait_list).isVisible = UserUtils.permissions.contains("waitlist")

                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_sessions).isVisible = UserUtils.permissions.contains("group-fitness")

                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_schedule).isVisible = UserUtils.permissions.contains("my-schedule")

                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_pathways).isVisible = UserUtils.activeModules.contains("pathway")
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_my_awards).isVisible = UserUtils.permissions.contains("student-awards")
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_member_progress).isVisible = UserUtils.permissions.contains("student-progression")

                        // The billing section shows with either billing flag, but its
                        // billing-details entry needs the Sds flag specifically.
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.section_billing_details).isVisible = UserUtils.hasCustomerBillingSds || UserUtils.hasCustomerBillingSup
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_my_billing_details).isVisible = UserUtils.hasCustomerBillingSds

                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_messenger).isVisible = UserUtils.permissions.contains("messenger")
                        // The contact centre entry needs both the module and the permission of the
                        // same name.
                        this.findViewById<NavigationView>(R.id.sidebar).menu.findItem(R.id.drawer_contact_centre).isVisible = UserUtils.activeModules.contains("view-contact-centre") && UserUtils.permissions.contains("view-contact-centre")

                        // keep the customer's address
                        val addressJSON = profileJSON?.optJSONObject(NetworkConstants.ADDRESS)
                        // The stored address is replaced only when the profile has an address
                        // object. Otherwise UserUtils.currentUserAddress keeps whatever value it
                        // had before.
                        if (addressJSON != null) {
                            val address1 = addressJSON.optString(NetworkConstants.ADDRESS_1, "", "")
                            val address2 = addressJSON.optString(NetworkConstants.ADDRESS_2, "", "")
                            val address3 = addressJSON.optString(NetworkConstants.ADDRESS_3, "", "")
                            val city = addressJSON.optString(NetworkConstants.CITY, "", "")
                            val state = addressJSON.optString(NetworkConstants.STATE, "", "")
                            val postcode = addressJSON.optString(NetworkConstants.POSTCODE, "", "")
                            val country = addressJSON.optString(NetworkConstants.COUNTRY, "", "")

                            val address = Address()
                            address.address1 = address1
                            address.address2 = address2
                            address.address3 = address3
                            address.city = city
                            address.state = state
                            address.country = country
                            address.postalCode = postcode
                            UserUtils.currentUserAddress = address
                        }
                    } else if (UserUtils.isRelative(data) || UserUtils.isStudent(data)) {
                        // Relatives and students share the grid setup but get no drawer changes
                        // here, since their menus come entirely from setupSidebar. Both branches
                        // build a new list and adapter on each load, so tiles never accumulate.
                        this.findViewById<RecyclerView>(R.id.buttonRecyclerView).layoutManager = GridLayoutManager(this, if (Utils.isTablet(this)) 4 else 3)
                        val items = ArrayList<Dashboard2Item>()
                        val adapter = Dashboard2ItemAdapter(this, items)
                        this.findViewById<RecyclerView>(R.id.buttonRecyclerView).adapter = adapter


                        // My Schedule is added for both roles and opens the schedule with the
                        // relative user type.
                        items.add(Dashboard2Item("My Schedule", R.drawable.dashboard_my_schedule, resources.getColor(R.color.dashboard2_item_orange)) { relativeMyScheduleClicked() })

                        // Student is tested before relative, so a user who matches both gets the
                        // awards and progress tiles rather than the gallery.
                        if (UserUtils.isStudent(data)) {
                            items.add(Dashboard2Item("My Awards", R.drawable.my_awards_menu_icon2) { myAwardsButtonClicked() })
                            items.add(Dashboard2Item("Member Progress", R.drawable.pathway_menu_icon2) { pathwayButtonClicked() })
                        } else if (UserUtils.isRelative(data)) {
                            items.add(Dashboard2Item("Class Gallery", R.drawable.sidebar_class_gallery) { relativeClassGalleryButtonClicked() })
                        }

                        adapter.notifyDataSetChanged()
                    }

                    // page title
                    val centerID = profileJSON?.optInt("centre_id", 0, 0) ?: 0
                    // centre_id defaults to 0 when absent, and the first centre with a matching id
                    // becomes the selected centre. With no match, the centre label is hidden and
                    // an empty logo and colour are stored as the theme.
                    val centre = UserUtils.centres.filter { it.id == centerID }
                    if (centre.isNotEmpty()) {
                        // check to apply centre theme
                        UserUtils.selectedCentre = centre[0]
                        this.findViewById<TextView>(R.id.centerNameLabel).text = UserUtils.selectedCentre.name
                        this.findViewById<TextView>(R.id.centerNameLabel).visibility = View.VISIBLE
                        AppConfigUtils.saveCentreTheme(NetworkUtils.baseUrl, UserUtils.selectedCentre.logoUrl, UserUtils.selectedCentre.color)
                    } else {
                        this.findViewById<TextView>(R.id.centerNameLabel).visibility = View.GONE
                        AppConfigUtils.saveCentreTheme(NetworkUtils.baseUrl, "", "")
                    }

                    // Applied after the theme is stored so the status bar can use the centre
                    // colour. setupActionBar and loadUI then redo the logo and the button wiring
                    // for the same reason.
                    ViewUtils.setStatusBarColor(this)

                    // reload the whole UI after check centre theme
                    setupActionBar()
                    loadUI()

                    // assign other data to UI
                    val headerView = this.findViewById<NavigationView>(R.id.sidebar).getHeaderView(0)
                    // The drawer's header view 0 holds the user name and a second avatar. Both
                    // avatars always get the same image or the same placeholder.
                    val headerAvatar = headerView.findViewById<ImageView>(R.id.avatar_view)
                    headerView.findViewById<TextView>(R.id.username).text = firstname

                    // With no picture, both views use the placeholder drawable. Otherwise the
                    // processed URL is loaded twice through clearCache, resized to the class image
                    // width dimension, with the placeholder shown on error.
                    if (avatar_path.isEmpty()) {
                        this.findViewById<CircleImageView>(R.id.avatarView).setImageResource(R.drawable.blank_avatar)
                        headerAvatar.setImageResource(R.drawable.blank_avatar)
                    } else {
                        avatarPath = Utils.processUrl(avatar_path)
                        Picasso.get().load(this.avatarPath).clearCache().error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.class_image_size).into(this.findViewById<CircleImageView>(R.id.avatarView))
                        Picasso.get().load(this.avatarPath).clearCache().error(R.drawable.blank_avatar).resizeWithWidthResId(R.dimen.class_image_size).into(headerAvatar)
                    }

                    // on finish
                    progressDialog?.dismissSafely()

                    // init FCM
                    this.findViewById<RelativeLayout>(R.id.buttonLayout).postDelayed(
                        { ApiUtils.registerFCM(this) },
                        20
                    )

                    // handle global notification data
                    handleNotificationData(data)

                    // save
                    UserUtils.saveDashboardRefreshTimestamp(System.currentTimeMillis())

                    // check whether the current login token is still valid
                    UserUtils.checkTokenExpiration(this)

                    // Shows the release notes at most once per API version.
                    checkAndShowVersionMessage()

                    // callback
                    callback?.invoke()
                } else {
                    // A non-empty error message is shown as it is; otherwise a generic error
                    // string is used. The refresh time is not updated on this path, and the
                    // callback is not invoked.
                    progressDialog?.cancelSafely()
                    if (!errorMsg.isNullOrEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMsg).showSafely(this)
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                }
            }
        }
    }

    /**
     * Compares the stored version key with CommonAPI.API_VERSION; on a first run the stored value
     * is the empty default, so it counts as new. The new value is saved before the dialog is
     * shown, so the notes appear once per version however the dialog is closed.
     */
    fun checkAndShowVersionMessage() {
        val sharedPref = Utils.getSharedPreferences(this)
        if (sharedPref.getString("API_VERSION", "") != CommonAPI.API_VERSION) {
            // save
            sharedPref.edit().apply {
                putString("API_VERSION", CommonAPI.API_VERSION)
                apply()
            }

            // show dialog
            val dialog = AWMessageDialog(this)
            // Title, button and message are fixed English text rather than string resources.
            dialog.setTitle("What's new in this version?")
            dialog.setOkTittle("Continue")
            dialog.setMessage("We're constantly improving the product by adding new features and fixing bugs.\nIn this release we have:\n\n\u2022 This release introduces Example Fitness's new logo\n\n\u2022 We have added a description for classes in Book Session\n\n\u2022 We have updated the screens to show a dishonour fee\n\n\u2022 Some general minor enhancements and bug fixes")
            dialog.showSafely(this)
        }
    }

    /**
     * Looks up the action bar views each time it runs, so it can be called again after a theme
     * change to reload the logo.
     */
    fun setupActionBar() {
        val rightButton = this.findViewById<View>(R.id.actionBarView).findViewById<ImageButton>(R.id.btn_right_image_1)

        val logoImageView = this.findViewById<View>(R.id.actionBarView).findViewById<ImageView>(R.id.imageLogo)
        val backButton = this.findViewById<View>(R.id.actionBarView).findViewById<ImageButton>(R.id.btn_back)
        val backLayout = this.findViewById<View>(R.id.actionBarView).findViewById<RelativeLayout>(R.id.backBtnLayout)

        // The logo comes from ActionBarUtils, which is why loadData calls this method again after
        // storing the centre theme.
        ActionBarUtils.setupActionBarLogo(logoImageView)
        rightButton.setOnClickListener { myNotificationsButtonClicked() }

        // The back button is reused as a white menu icon and made non-clickable, so taps fall
        // through to the surrounding layout, which opens the drawer from the start edge.
        backButton.setImageResource(R.drawable.menu_2)
        backButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        backButton.visibility = View.VISIBLE
        backButton.isClickable = false

        backLayout.setOnClickListener {
            this.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
        }
    }

    /**
     * Chooses the drawer menu and item listener for the user type, and stores that type in
     * UserUtils. Staff and admin share one menu; relatives and students each get their own;
     * customers keep the menu already on the view. For any other type the existing listener stays
     * in place.
     */
    fun setupSidebar(dataJson: JSONObject) {
        // A null tint list lets the menu icons keep their own colours.
        this.findViewById<NavigationView>(R.id.sidebar).itemIconTintList = null

        val userType = UserUtils.getUserType(dataJson)
        UserUtils.setUserType(userType)

        if (userType == UserUtils.STAFF_USER || userType == UserUtils.ADMIN_USER) {
            // The menu is cleared before inflating so items from a previous menu do not remain
            // next to the new ones.
            this.findViewById<NavigationView>(R.id.sidebar).menu.clear()
            this.findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_staff_drawer_view)

            // Each listener checks the token first and returns true, without closing the drawer,
            // when it has expired. Entries that map to an activity set intent; entries handled by
            // a method leave it null, so only one start happens below.
            this.findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                // check token
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                val id = menuItem.itemId

                var intent: Intent? = null
                when (id) {
                    R.id.drawer_staff_my_profile -> {
                        // Profile, schedule, waitlist and messenger validate preloaded data first.
                        // Change PIN, notifications and logout do not.
                        UserUtils.validatePreloadedData(this)

                        intent = Intent(this, EditProfileActivity::class.java)
                    }
                    R.id.drawer_staff_my_schedule -> {
                        UserUtils.validatePreloadedData(this)

                        intent = Intent(this, MyScheduleActivity::class.java)
                        // The schedule opens with the type found above, which is either staff or
                        // admin.
                        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    R.id.drawer_staff_waitlist -> {
                        UserUtils.validatePreloadedData(this)

                        intent = Intent(this, InstructorWaitListActivity::class.java)
                    }
                    R.id.drawer_staff_messenger -> {
                        UserUtils.validatePreloadedData(this)

                        // Phones get the single-pane messenger and tablets the tablet layout, the
                        // same choice messengerButtonClicked makes.
                        intent = if (!Utils.isTablet(this)) {
                            Intent(this, MessengerPhoneActivity::class.java)
                        } else {
                            Intent(this, MessengerTabletActivity::class.java)
                        }
                    }
                    // Opens the PIN screen in change mode for the stored profile id.
                    R.id.drawer_staff_change_pin -> {
                        intent = Intent(this, EnterPinActivity::class.java)
                        intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, this.profileId)
                        intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                    }
                    R.id.drawer_staff_notifications -> {
                        myNotificationsButtonClicked()
                    }
                    R.id.drawer_staff_logout -> {
                        logout()
                    }
                }

                if (intent != null) {
                    this.startActivity(intent)
                }

                // The drawer is closed after every handled item, including those that only call a
                // method.
                this.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()

                // Returning true marks the item as handled.
                true
            }
        } else if (userType == UserUtils.CUSTOMER_USER) {
            // Customer entries either build an intent here, usually after logging an analytics
            // event with the centre code, or call the matching dashboard handler, which runs its
            // own token check and starts its own activity.
            this.findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                // check token
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                val id = menuItem.itemId

                var intent: Intent? = null
                when (id) {
                    R.id.drawer_my_profile -> {
                        UserUtils.validatePreloadedData(this)

                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, EditProfileActivity::class.java)
                    }
                    R.id.drawer_students -> {
                        UserUtils.validatePreloadedData(this)

                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_STUDENT_LIST, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        // The student list receives the raw profile JSON and the normal mode.
                        intent = Intent(this, StudentListActivity::class.java)
                        intent!!.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
                        intent!!.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_NORMAL)
                    }
                    R.id.drawer_relatives -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_RELATIVE_LIST, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, MyRelativesActivity::class.java)
                    }
                    // These entries delegate to the same handlers as the dashboard tiles, so the
                    // checks and extras stay the same from both places.
                    R.id.drawer_makeup_class -> {
                        customerMakeupButtonClicked()
                    }
                    R.id.drawer_class_gallery -> {
                        classGalleryButtonClicked()
                    }
                    R.id.drawer_class_wait_list -> {
                        classWaitlistButtonClicked()
                    }
                    R.id.drawer_book_childcare -> {
                        bookChildCareButtonClicked()
                    }
                    R.id.drawer_my_schedule -> {
                        myScheduleButtonClicked()
                    }
                    R.id.drawer_my_awards -> {
                        myAwardsButtonClicked()
                    }
                    R.id.drawer_member_progress -> {
                        pathwayButtonClicked()
                    }
                    R.id.drawer_my_billing_details -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        // Billing details, debit payment and payment summary open directly,
                        // without validating preloaded data.
                        intent = Intent(this, BillingDetailsActivitiy::class.java)
                    }
                    R.id.drawer_debit_payment -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CLASS_BOOKING_SUMMARY, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, BookingSummaryActivity::class.java)
                    }
                    R.id.drawer_payment -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_PAYMENT_SUMMARY, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, PaymentSummaryActivity::class.java)
                    }
                    R.id.drawer_change_pin -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CHANGE_PIN, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, EnterPinActivity::class.java)
                        intent!!.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent!!.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                    }
                    R.id.drawer_messenger -> {
                        messengerButtonClicked()
                    }
                    R.id.drawer_contact_centre -> {
                        UserUtils.validatePreloadedData(this)

                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CONTACT_CENTER, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })

                        intent = Intent(this, ContactCentreActivity::class.java)
                    }
                    R.id.drawer_notifications -> {
                        myNotificationsButtonClicked()
                    }
                    R.id.drawer_logout -> {
                        logout()
                    }
                }

                if (intent != null) {
                    this.startActivity(intent)
                }

                this.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()

                true
            }
        } else if (userType == UserUtils.RELATIVE_USER) {
            // The relative menu offers schedule, gallery, change PIN and logout. Schedule and
            // gallery both carry the relative user type under the schedule screen's extra key.
            this.findViewById<NavigationView>(R.id.sidebar).menu.clear()
            this.findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_relative_drawer_view)

            this.findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                // check token
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                val id = menuItem.itemId

                var intent: Intent? = null
                when (id) {
                    R.id.drawer_relative_my_schedule -> {
                        UserUtils.validatePreloadedData(this)

                        intent = Intent(this, MyScheduleActivity::class.java)
                        intent!!.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    R.id.drawer_relative_my_gallery -> {
                        intent = Intent(this, ClassGalleryActivity::class.java)
                        intent!!.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    R.id.drawer_relative_change_pin -> {
                        intent = Intent(this, EnterPinActivity::class.java)
                        intent!!.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent!!.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
                    }
                    R.id.drawer_relative_logout -> {
                        logout()
                    }
                }

                if (intent != null) {
                    this.startActivity(intent)
                }

                this.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()

                true
            }
        } else if (userType == UserUtils.STUDENT_USER) {
            this.findViewById<NavigationView>(R.id.sidebar).menu.clear()
            this.findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_student_drawer_view)

            // Student entries all call dashboard handlers instead of building intents, so there is
            // no start call here.
            this.findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                // check token
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                val id = menuItem.itemId

                when (id) {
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

                // the profile screen closes the drawer itself once the student is loaded
                if (isSidebarCloseDelay) {
                    // Example: tapping My Profile sets the flag inside
                    // myStudentProfileButtonClicked; this check then clears it and skips closing,
                    // and the drawer closes only once the student loads. If that handler returned
                    // before setting the flag, the drawer closes here as usual.
                    isSidebarCloseDelay = false
                } else {
                    this.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                }

                true
            }
        }
    }

    /**
     * A pending push payload takes priority over flash messages. It is read once and cleared, so
     * it acts on one load only, and only a screen value of Messenger opens anything. Flash
     * messages are looked at only when no payload is pending.
     */
    fun handleNotificationData(dataJson: JSONObject) {
        // check on notification
        if (UserUtils.notificationData != null) {
            val notificationData = UserUtils.notificationData!!
            UserUtils.notificationData = null

            if (notificationData.containsKey("screen") && notificationData["screen"] == "Messenger") {
                messengerButtonClicked()
            }
        } else if (UserUtils.flashMessages.isNotEmpty()) {
            // Customers, relatives and students see messages flagged for customers that target all
            // centres or list this profile's centre id. Staff see messages flagged for staff. For
            // anyone else the list stays empty and no dialog is shown.
            val profileJSON = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
            val centerID = profileJSON?.optInt("centre_id", 0, 0) ?: 0
            val flashMessageList: ArrayList<FlashMessage> = ArrayList()
            if (UserUtils.isCustomer(dataJson) || UserUtils.isRelative(dataJson) || UserUtils.isStudent(dataJson)) {
                flashMessageList.addAll(UserUtils.flashMessages.filter { it.isCustomer && (it.isAllCentres || it.centreIds.contains(centerID)) })
            } else if (UserUtils.isStaff(dataJson)) {
                flashMessageList.addAll(UserUtils.flashMessages.filter { it.isStaff })
            }

            if (flashMessageList.isNotEmpty()) {
                // Messages are joined with a blank line between them; a separator is skipped only
                // while the text built so far is blank. Example: A and B give A, a blank line,
                // then B.
                var message = ""
                for (msg in flashMessageList) {
                    if (message.trim().isNotEmpty()) {
                        message += "\n\n"
                    }

                    message += msg.message
                }

                // On OK, the whole UserUtils.flashMessages list is sent as read, including any
                // messages filtered out above, and it is cleared once that call answers.
                if (message.trim().isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, message, "Announcements") { _, _ ->
                        LoginAPI.setFlashMessagesAsRead(this, UserUtils.flashMessages) { _, _ ->
                            UserUtils.flashMessages.clear()
                        }
                    }.showSafely(this)
                }
            }
        }
    }

    /**
     * Builds an action sheet from two parallel lists, titles and actions, kept at the same indexes
     * so the tapped index runs its own action. Book class and add student are always present;
     * membership adds buy membership and, within it, visit-pass and group-fitness add their
     * entries. Example: membership with group-fitness but no visit-pass gives Book class, Buy
     * membership, Book session, Add student, and index 2 runs bookSessionButtonClicked.
     */
    fun buyOrBookButtonClicked() {
        // check token
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val optionTitles: ArrayList<String> = ArrayList()
        val optionActions: ArrayList<() -> Unit> = ArrayList()

        optionTitles.add(this.resources.getString(R.string.book_class))
        optionActions.add { bookClassButtonClicked() }

        if (UserUtils.permissions.contains("membership")) {
            optionTitles.add(this.resources.getString(R.string.buy_membership))
            optionActions.add { buyMembershipButtonClicked() }

            if (UserUtils.permissions.contains("visit-pass")) {
                optionTitles.add(this.resources.getString(R.string.buy_visit_pass))
                optionActions.add { buyVisitPassButtonClicked() }
            }

            if (UserUtils.permissions.contains("group-fitness")) {
                optionTitles.add(this.resources.getString(R.string.book_session))
                optionActions.add { bookSessionButtonClicked() }
            }
        }

        optionTitles.add(this.resources.getString(R.string.add_student))
        optionActions.add { addStudentButtonClicked() }

        ActionSheet.createBuilder(this, this.supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setCancelableOnTouchOutside(true)
            .setListener(object: ActionSheet.ActionSheetListener {
                // Dismissing or cancelling the sheet does nothing.
                override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {

                }

                override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                    optionActions[index]()
                }
            }).setOtherButtonTitles(*(optionTitles.toTypedArray())).show()
    }

    /**
     * Opens class booking with the profile JSON. The flag is set before the fetch starts, so a
     * second tap while the fetch runs goes straight on to the token check and the launch.
     */
    fun bookClassButtonClicked() {
        // The first tap shows progress, stores the fetched students in UserUtils.availableStudents
        // and, once the fetch ends, comes back here to check the token and open BookClassActivity.
        // Later taps skip the fetch.
        if (!hasPreparedForBookClass) {
            val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
            hasPreparedForBookClass = true
            UserUtils.validatePreloadedData(this) {
                // load the list of students before booking a class
                this.runOnUiThread {
                    StudentListAPI.fetchStudents(this) { students, _, error, message ->
                        progressDialog?.cancelSafely()

                        // On an error or a message, the stored students are left as they were, but
                        // the method still re-enters and opens booking. A null list with no error
                        // stores an empty list.
                        if (message.isNullOrEmpty() && error == null) {
                            if (students != null) {
                                UserUtils.availableStudents = students
                            } else {
                                UserUtils.availableStudents = ArrayList()
                            }
                        }
                        // Re-entering with the flag already set takes the launch path below.
                        runOnUiThread { bookClassButtonClicked() }
                    }
                }
            }

            return
        }

        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_BOOK_CLASS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BookClassActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, this.profileJsonString)
        this.startActivity(intent)
    }

    /**
     * Membership and visit pass share one stepper screen. This handler sends only the profile
     * JSON, so the stepper opens in membership mode.
     */
    fun buyMembershipButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_MEMBERSHIP, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BuyMembershipStepperActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, this.profileJsonString)
        this.startActivity(intent)
    }

    /**
     * Same screen as buyMembershipButtonClicked, with IS_VISIT_PASS set to true.
     */
    fun buyVisitPassButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_VISIT_PASS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BuyMembershipStepperActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, this.profileJsonString)
        intent.putExtra(BuyMembershipStepperActivity.IS_VISIT_PASS, true)
        this.startActivity(intent)
    }

    /**
     * The three booking tiles open the session screen with fixed arrays of preselected class type
     * indexes: this one passes a single index, appointment passes three and other programs passes
     * one.
     */
    fun bookGroupFitnessButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, BookSessionActivity::class.java)
        intent.putExtra(BookSessionActivity.EXTRA_PRESELECTED_CLASS_TYPE_INDEX, intArrayOf(0))
        this.startActivity(intent)
    }

    /**
     * Preselects the index array 1, 2 and 4 on the session screen.
     */
    fun bookAppointmentButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, BookSessionActivity::class.java)
        intent.putExtra(BookSessionActivity.EXTRA_PRESELECTED_CLASS_TYPE_INDEX, intArrayOf(1, 2, 4))
        this.startActivity(intent)
    }

    /**
     * Used by both the Book Other Programs tile and the customer drawer's childcare entry. It
     * preselects index 3.
     */
    fun bookChildCareButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, BookSessionActivity::class.java)
        intent.putExtra(BookSessionActivity.EXTRA_PRESELECTED_CLASS_TYPE_INDEX, intArrayOf(3))
        this.startActivity(intent)
    }

    /**
     * Opens the session screen with no preselected indexes. It is reached only from the action
     * sheet.
     */
    fun bookSessionButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, BookSessionActivity::class.java)
        this.startActivity(intent)
    }

    /**
     * Shows a coming-soon alert after the token check and does nothing else.
     */
    fun mySkillsButtonClicked() {
        // check token
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        DialogUtils.makeAlertDialog(this, R.string.my_skills, R.string.coming_soon).showSafely(this)
    }

    /**
     * Same pattern as mySkillsButtonClicked, with its own title.
     */
    fun homeActivitiesButtonClicked() {
        // check token
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        DialogUtils.makeAlertDialog(this, R.string.home_activities, R.string.coming_soon).showSafely(this)
    }

    /**
     * Opens the attendance screen used by both the staff and admin generic buttons.
     */
    fun genericButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        this.startActivity(Intent(this, GenericAttendanceActivity::class.java))
    }

    /**
     * Shared by the member progress tile, the customer and student drawers, and the customer
     * layout button.
     */
    fun pathwayButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_PATHWAYS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        this.startActivity(Intent(this, PathWayActivity::class.java))
    }

    /**
     * Logs an awards event and opens the awards screen for every role that reaches it.
     */
    fun myAwardsButtonClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_AWARDS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        this.startActivity(Intent(this, MyAwardsActivity::class.java))
    }

    /**
     * Reached from three layouts, the customer tile, both drawers and a Messenger push payload.
     * Phones get the phone activity and tablets the tablet one.
     */
    fun messengerButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_MESSENGER, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        if (!Utils.isTablet(this)) {
            this.startActivity(Intent(this, MessengerPhoneActivity::class.java))
        } else {
            this.startActivity(Intent(this, MessengerTabletActivity::class.java))
        }
    }

    /**
     * Tells the makeup class list that it was opened from the dashboard.
     */
    fun customerMakeupButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_MAKEUP_CLASS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BookingMakeupClassListActivity::class.java)
        intent.putExtra(BookingMakeupClassListActivity.EXTRA_FROM_DASHBOARD, true)
        this.startActivity(intent)
    }

    /**
     * Tries the Advagym app link first. resolveActivity returns null when no installed app handles
     * it, and in that case the web page is opened with a plain view intent instead. No analytics
     * event is logged here.
     */
    fun customerAdvagymButtonClicked() {
        // check token
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("advagym://gym-invitelink"))

        if (intent.resolveActivity(packageManager) != null) {
            // Launch app if install on phone
            this.startActivity(intent)
        } else {
            // otherwise open the app's web link
            this.startActivity(Intent(
                "android.intent.action.VIEW",
                Uri.parse("https://prod.connectedgym.incubation.io/app")
            ))
        }
    }

    fun customerWorkoutButtonClicked(view: View) {
    }

    /**
     * The customer gallery passes the customer user type; relativeClassGalleryButtonClicked passes
     * the relative type to the same screen.
     */
    fun classGalleryButtonClicked() {
        // check token
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CLASS_GALLERY, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, ClassGalleryActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        this.startActivity(intent)
    }

    /**
     * Opens the customer waitlist without validating preloaded data.
     */
    fun classWaitlistButtonClicked() {
        // check token
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CLASS_WAITLIST, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        this.startActivity(Intent(this, ClassWaitListActivity::class.java))
    }

    fun relativeClassGalleryButtonClicked() {
        // check token
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, ClassGalleryActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.RELATIVE_USER)
        this.startActivity(intent)
    }

    /**
     * Used by relatives and students alike; it always passes the relative user type.
     */
    fun relativeMyScheduleClicked() {
        // check token
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.RELATIVE_USER)
        this.startActivity(intent)
    }

    /**
     * Loads the signed-in student and opens their details. When there is no network or no stored
     * profile id, it returns before setting isSidebarCloseDelay, so the sidebar listener closes
     * the drawer as usual. The id string goes through toInt, so it has to hold a whole number.
     */
    fun myStudentProfileButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val studentIdString = ApiUtils.getProfileId(this)
        if (studentIdString.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        isSidebarCloseDelay = true

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)
        InstructorChildProfileAPI.fetchStudent(this, studentIdString.toInt()) { student, error, error_msg ->
            this.runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty message is handled before anything else. Only a null error together
                // with a student opens the details screen, after closing the drawer that the
                // sidebar listener left open.
                if (error_msg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, error_msg).showSafely(this)
                    return@runOnUiThread
                }

                if (error == null && student != null) {
                    isSidebarCloseDelay = false
                    val drawerLayout = this.findViewById<DrawerLayout>(R.id.drawerLayout)
                    drawerLayout.closeDrawers()

                    val intent = Intent(this, StudentDetailsActivity::class.java)
                    intent.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_NORMAL)
                    intent.putExtra(StudentDetailsActivity.IS_FROM_LIST, false)
                    intent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, student)
                    this.startActivity(intent)
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }

    /**
     * No token check here. It opens notifications directly, from the action bar and from both the
     * staff and customer drawers.
     */
    fun myNotificationsButtonClicked() {
        this.startActivity(Intent(this, MyNotificationsActivity::class.java))
    }

    /**
     * Opens the schedule with the customer user type after logging a schedule event.
     */
    fun myScheduleButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_SCHEDULE, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        this.startActivity(intent)
    }

    /**
     * Instructor and admin schedules are identical: staff user type, with EXTRA_FROM_SIDEBAR set
     * to false.
     */
    fun instructorScheduleButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.STAFF_USER)
        intent.putExtra(MyScheduleActivity.EXTRA_FROM_SIDEBAR, false)
        this.startActivity(intent)
    }

    fun adminScheduleButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, MyScheduleActivity::class.java)
        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, UserUtils.STAFF_USER)
        intent.putExtra(MyScheduleActivity.EXTRA_FROM_SIDEBAR, false)
        this.startActivity(intent)
    }

    /**
     * Opens bookings with the customer user type after logging a manage-bookings event.
     */
    fun manageBookingsButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_MANAGE_BOOKINGS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        intent = Intent(this, ManageBookingsActivity::class.java)
        intent.putExtra(ManageBookingsActivity.EXTRA_USER_TYPE, UserUtils.CUSTOMER_USER)
        this.startActivity(intent)
    }

    /**
     * Opens the admin pathway screen with no analytics event.
     */
    fun adminPathwayButtonClicked() {
        // check availability of centres
        UserUtils.validatePreloadedData(this)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        this.startActivity(Intent(this, PathWayAdminActivity::class.java))
    }

    /**
     * Access card: a token check, but no preloaded-data validation. The profile JSON is forwarded
     * to the barcode screen.
     */
    fun customerBarcodeButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_DIGITAL_MEMBERSHIP, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        val intent = Intent(this, BarcodeActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, this.profileJsonString)
        this.startActivity(intent)
    }

    /**
     * An empty profile string is parsed as an empty object, because the JSON parser would reject
     * empty text; the default last name is then empty.
     */
    fun addStudentButtonClicked() {
        val profileJSON = JSONObject(this.profileJsonString.ifEmpty { "{}" })
        val lastname = profileJSON.optString(NetworkConstants.LAST_NAME, "", "")

        // Tablet: the first call creates the dialog, and later calls also pass the name to its
        // fragment and refresh it; both paths then set the dialog's default last name and show it.
        if (Utils.isTablet(this)) {
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this)
            } else {
                addStudentDialog!!.getAddStudentFragment().setDefaultLastName(lastname)
                addStudentDialog!!.refresh()
            }

            addStudentDialog!!.setDefaultLastName(lastname)
            addStudentDialog!!.showSafely(this)
        } else {
            // Phone: opens the add-student screen, and overridePendingTransition applies the
            // slide-up animation to the start just made.
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastname)
            this.startActivity(intent)

            // set up move from bottom animation
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    /**
     * Asks for confirmation first; UserUtils.logout runs only after the dialog is confirmed.
     */
    fun logout() {
        DialogUtils.makeConfirmDialog(this, R.string.confirm_logout,  this.resources.getString(R.string.logout)) { dialog, _ ->
            dialog.cancel()

            UserUtils.logout(this)
        }.showSafely(this)
    }

    // explain the permissions that were not granted
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The grant results passed in are not read. The permissions are checked again through
        // PermissionUtils, and any still missing are listed in the explanation dialog, but only
        // for REQUEST_PERMISSION.
        val unauthorizedPermissions: List<String> =
            PermissionUtils.checkPermissions(this, ArrayList(permissions.asList()).toTypedArray())

        val isAllPermissionsAuthorized: Boolean = unauthorizedPermissions.isEmpty()

        if (requestCode == REQUEST_PERMISSION && isAllPermissionsAuthorized.not()) {
            PermissionUtils.displayPermissionExplainDialog(this, unauthorizedPermissions)
        }
    }

    /**
     * Requests both storage permissions together when the validator returns false. The answer
     * arrives in onRequestPermissionsResult.
     */
    fun checkPermissions() {
        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION)
        }
    }
}
