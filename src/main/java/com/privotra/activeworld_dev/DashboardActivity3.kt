/*
 * Shows the signed-in user's dashboard and sends each tap on to another screen. onCreate wires the
 * static views through loadUI. onResume checks the stored token and calls loadData only when
 * UserUtils reports that a refresh is due. loadData fetches the user, rebuilds the sidebar through
 * setupSidebar, shows one button set chosen by role, and applies the centre theme and action bar.
 * It then saves the refresh timestamp. The fields profileId and profileJsonString are filled by
 * loadData and read later by the click handlers, so those handlers see empty strings until a load
 * has succeeded.
 */
package com.privotra.activeworld_dev

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.actionsheet.ActionSheet
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.privotra.primelane.R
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
import com.privotra.activeworld_dev.models.Address
import com.privotra.activeworld_dev.models.FlashMessage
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

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class DashboardActivity3: AppCompatActivity() {
    /**
     * Request code passed to requestPermissions in checkPermissions. onRequestPermissionsResult
     * shows its explanation dialog only for results that carry this code.
     */
    val REQUEST_PERMISSION = 100
    /**
     * Storage permissions requested together by checkPermissions. Inside
     * onRequestPermissionsResult a parameter with the same name hides this field, so that method
     * works on the array the system passes back.
     */
    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Created once in onCreate and shared by onResume, loadData, prepareForBookClass and
     * openBookSessionScreen. Being lateinit, it must exist before onResume runs, which the
     * activity lifecycle ensures because onCreate always comes first.
     */
    lateinit var progressDialog:AWProgressDialog
    /**
     * Controls the search overlay view. Its isShowing flag decides what back does and whether the
     * customer branch of loadData shows the search card.
     */
    lateinit var searchController:QuickSearchController

    /**
     * Built by loadData from the welcome string resource, a space and the profile's first name.
     * When the profile has no first name the text ends with the space.
     */
    var welcomeText = ""
    /**
     * Holds the processed photo URL that Picasso loads into the sidebar header. It is only written
     * when the profile has a photo.
     */
    var avatarPath = ""
    /**
     * Holds the whole profile object serialised to a string by loadData, or an empty string when
     * the response had no profile. It is passed as the PROFILE_JSON extra to the booking, buying,
     * barcode and student list screens, and addStudentButtonClicked parses it for the last name.
     */
    var profileJsonString = ""
    /**
     * Taken from the profile's email field in loadData. It falls back to an empty string when the
     * field or the whole profile is missing.
     */
    var userEmail = ""

    /**
     * Sent as EXTRA_PROFILE_ID whenever a change-PIN sidebar item opens EnterPinActivity. It is
     * empty before the first successful load.
     */
    var profileId = ""
    /**
     * Built on the first tablet add-student tap and kept for reuse. Later taps update its default
     * last name and refresh it instead of creating a new dialog.
     */
    var addStudentDialog: AddStudentDialog? = null
    /**
     * Set to true before the first student fetch in prepareForBookClass, and nothing in this class
     * sets it back to false. Later calls therefore skip the fetch and the spinner and run their
     * callback at once.
     */
    var hasPreparedForBookClass = false
    /**
     * Set by myStudentProfileButtonClicked just before the student sidebar listener would close
     * the drawer. The listener then clears the flag instead of closing the drawer, which stays
     * open until the profile fetch succeeds.
     */
    var isSidebarCloseDelay = false
    /**
     * Passed straight to UserUtils.fetchUserData. It starts false and is not changed anywhere in
     * this class.
     */
    var isTesting = false
    /**
     * Keeps the watcher currently attached so that loadUI can detach it before attaching a new
     * one.
     */
    private var searchTextWatcher: TextWatcher? = null

    /**
     * Sets up the layout, insets, action bar and status bar before any user data exists. The order
     * matters: setupActionBar and loadUI look up views that only exist after setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_3)

        // setupActionBar runs here with whatever centre UserUtils already holds. It runs again
        // after loadData has chosen the selected centre and saved its theme.
        ViewUtils.applyEdgeToEdgeInsets(this)
        // setup action bar
        setupActionBar()

        ViewUtils.setStatusBarColor(this)

        // setup dialogs
        UserUtils.saveDashboardRefreshTimestamp(0)

        // Just above, the saved dashboard refresh timestamp is set to 0. loadData writes the
        // current time there only after a successful load. The dialog is made non-cancelable so
        // that back does not dismiss it while a load is running.
        progressDialog = AWProgressDialog(this)
        progressDialog.setCancelable(false)
        // The search controller is built here, before onResume or onBackPressed can read its
        // isShowing flag.
        val overlay: View = findViewById(R.id.searchView)
        searchController = QuickSearchController(this, overlay)

        // On this first call no role is known yet. loadUI still attaches listeners to the buttons
        // of every role layout, and loadData later decides which layout is visible.
        loadUI()
    }

    /**
     * A stored token that fails validation stops the refresh entirely. An alert is shown whose
     * button logs the user out, and the method returns before the progress dialog appears.
     */
    override fun onResume() {
        super.onResume()

        if(!ApiUtils.validateStoredAccessToken(this)) {
            val message = resources.getString(R.string.alert_error_with_token)
            DialogUtils.makeAlertDialog(this,message, "" ) { _, _ -> UserUtils.logout(this)}.showSafely(this)
            return
        }

        // The dialog is shown before the preloaded data is checked. Both outcomes dismiss it:
        // loadData dismisses it on each of its exit paths, and the else branch dismisses it
        // directly.
        progressDialog.showSafely(this)
        UserUtils.validatePreloadedData(this) {
            // runOnUiThread makes the view and dialog work below run on the main thread, whatever
            // thread the validation callback arrives on.
            runOnUiThread {
                // When no refresh is due, the dashboard keeps the views and sidebar built by the
                // last successful load.
                if (UserUtils.isTimeToRefreshDashboard()) {
                    loadData()
                } else {
                    progressDialog.dismissSafely()
                }
            }
        }
    }

    /**
     * Back first closes the search overlay when it is open. Otherwise it asks for confirmation,
     * and confirming calls finishAndRemoveTask, which ends the activity and also removes its task
     * from the recent apps list.
     */
    override fun onBackPressed() {
        if(searchController.isShowing) {
            closeSearchView()
            return
        }

        val confirmDialog = DialogUtils.makeConfirmDialog(this, R.string.confirm_exit, R.string.confirmation, { di, _ ->
            di.cancel()
            finishAndRemoveTask()
        })
        confirmDialog.showSafely(this)
    }

    /**
     * Wires the views whose behaviour does not depend on the loaded data. It runs from onCreate
     * and again after every successful loadData. Some handlers serve several buttons:
     * messengerButtonClicked is used by the customer, staff and admin messenger buttons, and
     * genericButtonClicked by both the staff and the admin generic buttons.
     */
    fun loadUI() {
        val searchIcon: ImageView = findViewById(R.id.searchIconView)
        searchIcon.setColorFilter(resources.getColor(R.color.search_icon_color))
        val searchTextField: EditText = findViewById(R.id.searchButtonViewTextField)
        // Without this removal, each reload would attach another watcher and every keystroke would
        // start the search once per attached watcher.
        searchTextWatcher?.let { searchTextField.removeTextChangedListener(it) }
        searchTextWatcher = object : TextWatcher{
            override fun afterTextChanged(et: Editable?) {
                // The field is read fresh on every change, and the search starts once the trimmed
                // text has at least 3 characters. For example, "ab" does nothing, while " abc "
                // trims to 3 characters and opens the search. Each further keystroke above the
                // threshold calls searchButtonClicked again. When closeSearchView clears the
                // field, the length is 0, so the overlay does not reopen.
                if(findViewById<EditText>(R.id.searchButtonViewTextField).text.toString().trim().length >= 3){
                    searchButtonClicked()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        searchTextField.addTextChangedListener(searchTextWatcher)
        val searchView: CardView = findViewById(R.id.searchButtonView)
        // A tap on the search card only focuses the text field and asks the input method manager
        // for the soft keyboard with SHOW_IMPLICIT. The search itself starts from the text
        // watcher.
        searchView.setOnClickListener {
            // focus on searchView & show keyboard
            findViewById<EditText>(R.id.searchButtonViewTextField).requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(findViewById<EditText>(R.id.searchButtonViewTextField), InputMethodManager.SHOW_IMPLICIT)
        }

        // The label stays hidden when the app config hides it. Otherwise it is shown only when the
        // shared preference "app-powered-by" holds a non-empty value, which defaults to an empty
        // string when the key is absent.
        if (AppConfigUtils.isPoweredByLabelHidden(this)) {
            findViewById<TextView>(R.id.poweredByLabel).visibility = View.GONE
        } else {
            val sharedPref = Utils.getSharedPreferences(this@DashboardActivity3)
            val poweredByText = sharedPref.getString("app-powered-by", "")

            if (poweredByText!!.isEmpty()) {
                findViewById<TextView>(R.id.poweredByLabel).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.poweredByLabel).visibility = View.VISIBLE
                // The visible text is the fixed prefix "Powered By " followed by the stored value,
                // which is read from the preferences a second time here.
                findViewById<TextView>(R.id.poweredByLabel).text =
                    "Powered By " + sharedPref.getString("app-powered-by", "")
            }
        }

        findViewById<CircleImageView>(R.id.buyOrBookButton).setOnClickListener {
            buyOrBookButtonClicked()
        }

        findViewById<CircleImageView>(R.id.myAwardsButton).setOnClickListener {
            myAwardsButtonClicked()
        }


        findViewById<CircleImageView>(R.id.classGalleryButton).setOnClickListener {
            classGalleryButtonClicked()
        }

        findViewById<CircleImageView>(R.id.manageBookingsButton).setOnClickListener {
            manageBookingsButtonClicked()
        }

        findViewById<CircleImageView>(R.id.myScheduleButton).setOnClickListener {
            myScheduleButtonClicked()
        }


        findViewById<CircleImageView>(R.id.pathwayButton).setOnClickListener {
            pathwayButtonClicked()
        }


        findViewById<CircleImageView>(R.id.customerMessengerButton).setOnClickListener {
            messengerButtonClicked()
        }


        findViewById<CircleImageView>(R.id.customerMakeupButton).setOnClickListener {
            customerMakeupButtonClicked()
        }


        findViewById<CircleImageView>(R.id.customerAdvagymButton).setOnClickListener {
            customerAdvagymButtonClicked()
        }


        findViewById<CircleImageView>(R.id.customerBarcodeButton).setOnClickListener {
            customerBarcodeButtonClicked()
        }



        // The instructor and admin schedule buttons both open MyScheduleActivity as a staff user,
        // with EXTRA_FROM_SIDEBAR set to false.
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
            adminScheduleButtonClicked()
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
     * Fetches the user data and rebuilds the dashboard for the user's role. The callback is
     * invoked only at the end of the success path; the maintenance and failure paths return
     * earlier without calling it. The onResume call passes no callback.
     */
    fun loadData(callback: (() -> Unit)? = null) {
        progressDialog.showSafely(this)

        // The fetch callback is moved onto the main thread because every branch below touches
        // views and dialogs.
        UserUtils.fetchUserData(this, isTesting) { dataJson, isSuccess, exception, errorMessage ->
            this.runOnUiThread {
                // handle ServerMaintenance error
                if (errorMessage == resources.getString(R.string.alert_server_maintenance)) {
                    // Maintenance is detected by exact equality between errorMessage and the
                    // localized maintenance string. In that case the user is logged out when the
                    // alert is acknowledged, instead of only being told about it.
                    progressDialog.dismissSafely()
                    DialogUtils.makeAlertDialog(this, errorMessage!!, "" ) { _, _ ->
                        UserUtils.logout(this)
                    }.showSafely(this)
                    return@runOnUiThread
                }

                // On any other failure the current UI is left as it is and an alert is shown. The
                // refresh timestamp is not saved and the callback is not called.
                if (isSuccess != true || exception != null || dataJson == null) {
                    progressDialog.dismissSafely()
                    // A null or empty server message falls back to the generic error string
                    // resource.
                    if (!errorMessage.isNullOrEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                    return@runOnUiThread
                }

                // When the response has no profile object, profileData is null and every field
                // read below falls back to an empty string through the elvis operator.
                val profileData = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
                val firstName = profileData?.optString(NetworkConstants.FIRST_NAME, "", "") ?: ""
                val photoUrl = profileData?.optString(NetworkConstants.PROFILE_PIC, "", "") ?: ""
                profileId = profileData?.optString(NetworkConstants.ID, "", "") ?: ""
                userEmail = profileData?.optString(NetworkConstants.EMAIL, "", "") ?: ""
                profileJsonString = profileData?.toString() ?: ""

                welcomeText = resources.getString(R.string.welcome) + " " + firstName

                findViewById<TextView>(R.id.welcomeLabel).text = welcomeText

                // This must run before the menu visibility calls below. For staff, admin, relative
                // and student users it clears and re-inflates the sidebar menu, which would throw
                // away any group or item visibility set before it.
                setupSidebar(dataJson)

                // All four role layouts are hidden first, so only the branch taken below shows
                // one. None of the branches below makes relativeButtonLayout visible; relative and
                // student users get the button grid instead.
                findViewById<LinearLayout>(R.id.customerButtonLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.staffButtonLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.adminButtonLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.relativeButtonLayout).visibility = View.GONE

                // The parsed user is stored in the UserUtils singleton rather than in this
                // activity.
                val user = LoginAPI.parseUser(dataJson)
                UserUtils.user = user
                // The search card is hidden for every role here. Only the customer branch can show
                // it again, and only while the search overlay is closed.
                findViewById<CardView>(R.id.searchButtonView).visibility = View.GONE

                // Roles are tested in a fixed order: admin, then staff, then customer, then
                // relative or student. Data that matches more than one role gets only the first
                // matching branch.
                if (UserUtils.isAdmin(dataJson)) {
                    findViewById<LinearLayout>(R.id.adminButtonLayout).visibility = View.VISIBLE

                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .setGroupVisible(R.id.group_class_waitlist, false)
                } else if (UserUtils.isStaff(dataJson)) {
                    findViewById<LinearLayout>(R.id.staffButtonLayout).visibility = View.VISIBLE

                    // In the staff layout, the attendance button is hidden unless the permissions
                    // contain "mark-attendance", and the messenger button is hidden unless they
                    // contain "messenger".
                    val markAttendanceButton: CircleImageView = findViewById<LinearLayout>(R.id.staffButtonLayout)
                        .findViewById(R.id.staffGenericButton)
                    markAttendanceButton.setHidden(!UserUtils.permissions.contains("mark-attendance"))

                    val messengerButton: CircleImageView = findViewById<LinearLayout>(R.id.staffButtonLayout)
                        .findViewById(R.id.staffMessengerButton)
                    messengerButton.setHidden(!UserUtils.permissions.contains("messenger"))

                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .setGroupVisible(R.id.group_class_waitlist, false)
                    // The staff messenger menu group follows the same "messenger" permission as
                    // the staff messenger button above.
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .setGroupVisible(
                            R.id.group_staff_messenger,
                            UserUtils.permissions.contains("messenger")
                        )
                } else if (UserUtils.isCustomer(dataJson)) {
                    // Initialize new dashboard
                    findViewById<CardView>(R.id.searchButtonView).setHidden(searchController.isShowing)
                    // The grid has 4 columns on tablets and 3 otherwise. For example, 10 tiles on
                    // a phone fill 4 rows: three full rows of 3 and a last row of 1.
                    findViewById<RecyclerView>(R.id.buttonRecyclerView).layoutManager = GridLayoutManager(this, if (Utils.isTablet(this)) 4 else 3)
                    // The adapter holds this same list, so tiles added to it appear after
                    // notifyDataSetChanged. The order of the adds below is the order of the tiles
                    // on screen.
                    val items = ArrayList<Dashboard2Item>()
                    val adapter = Dashboard2ItemAdapter(this, items)
                    findViewById<RecyclerView>(R.id.buttonRecyclerView).adapter = adapter

                    // The four booking tiles open openBookSessionScreen with preselected class
                    // type indexes: group fitness 0, appointment 1, 2 and 4, childcare 3, and
                    // other programs none.
                    if (UserUtils.permissions.contains("group-fitness")) {
                        items.addAll(listOf(
                            Dashboard2Item("Book\nGroup Fitness", R.drawable.dashboard_book_group_fitness, onClick = { bookGroupFitnessButtonClicked() }),
                            Dashboard2Item("Book\nAppointment", R.drawable.dashboard_book_appointment_2, onClick = { bookAppointmentButtonClicked() }),
                            Dashboard2Item("Book\nChildCare", R.drawable.dashboard_book_childcare, onClick = { bookChildCareButtonClicked() }),
                            Dashboard2Item("Book\nOther Programs", R.drawable.dashboard_book_other_programs_2, onClick = { bookSessionButtonClicked() })
                        ))
                    }

                    // The weekly lesson tile needs both the "class" module and the "book-class"
                    // permission.
                    if (UserUtils.activeModules.contains("class") && UserUtils.permissions.contains("book-class")) {
                        items.add(
                            Dashboard2Item("Book\nWeekly Lesson", R.drawable.dashboard_book_weekly_lesson, resources.getColor(R.color.dashboard2_item_orange), onClick = { bookClassButtonClicked() })
                        )
                    }

                    if (UserUtils.permissions.contains("membership")) {
                        items.addAll(listOf(
                            Dashboard2Item("Buy\nMembership", R.drawable.dashboard_buy_membership_2, resources.getColor(R.color.dashboard2_item_green), onClick = { buyMembershipButtonClicked() })
                        ))
                    }

                    if (UserUtils.permissions.contains("visit-pass")) {
                        items.addAll(listOf(
                            Dashboard2Item("Buy\nVisit Pass", R.drawable.dashboard_buy_visit_pass_2, resources.getColor(R.color.dashboard2_item_green), onClick = { buyVisitPassButtonClicked() })
                        ))
                    }

                    if (UserUtils.activeModules.contains("my-schedule")) {
                        items.add(
                            Dashboard2Item("My Schedule", R.drawable.dashboard_my_schedule, resources.getColor(R.color.dashboard2_item_orange), onClick = { myScheduleButtonClicked() })
                        )
                    }

                    // Manage My Account is added for every customer, whatever the permissions, and
                    // opens manageBookingsButtonClicked.
                    items.addAll(listOf(
                        Dashboard2Item("Manage\nMy Account", R.drawable.dashboard_manage_my_account, resources.getColor(R.color.dashboard2_item_orange), onClick = { manageBookingsButtonClicked() })
                    ))

                    // Awards, progress and makeup tiles are added only when the user lacks
                    // "group-fitness" and at least one customer billing flag is set.
                    if (!UserUtils.permissions.contains("group-fitness")) {
                        if (UserUtils.hasCustomerBillingSds || UserUtils.hasCustomerBillingSup) {
                            items.addAll(listOf(
                                Dashboard2Item("My Awards", R.drawable.my_awards_menu_icon2, onClick = { myAwardsButtonClicked() }),
                                Dashboard2Item("Member Progress", R.drawable.pathway_menu_icon2, onClick = { pathwayButtonClicked() }),
                                Dashboard2Item("MakeUp Class", R.drawable.makeup_class_menu_icon, onClick = { customerMakeupButtonClicked() })
                            ))
                        }
                    }

                    // Messenger and Access Card are added for every customer. Access Card is the
                    // only tile that passes a fixed dark grey colour.
                    items.addAll(listOf(
                        Dashboard2Item("Messenger", R.drawable.messenger_menu_icon, onClick = { messengerButtonClicked() }),
                        Dashboard2Item("Access Card", R.drawable.dashboard_digital_membership, Color.DKGRAY, onClick = { customerBarcodeButtonClicked() })
                    ))

                    // Add ActiveFit if enabled
                    if (UserUtils.permissions.contains("active-fit")) {
                        items.add(Dashboard2Item("ActiveFit", R.drawable.workout_in_progress_icon, onClick = { customerWorkoutButtonClicked() }))
                    }

                    // Fetch overdue payments
                    if (UserUtils.isPayrix) {
                        // The overdue payments request runs in the background while the rest of
                        // this branch continues.
                        progressDialog.showSafely(this)
                        OverduePaymentsAPI.fetchOverduePayments(this) { overduePayments, overdueException, _ ->
                            runOnUiThread {
                                progressDialog.dismissSafely()
                                // A result with an error, a null list or an empty list adds
                                // nothing, and no message is shown. A non-empty result inserts the
                                // tile at index 0, so it becomes the first tile; for example, 9
                                // tiles become 10 with Overdue Payments first.
                                if (overdueException == null && !overduePayments.isNullOrEmpty()) {
                                    items.add(0, Dashboard2Item("Overdue\nPayments", R.drawable.dashboard_buy_membership_2, onClick = { overduePaymentsButtonClicked() }))
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    // Add Online Classes
                    items.add(Dashboard2Item("Online Classes", R.drawable.wexer_online_classes_icon, onClick = { wexerOnlineClassesButtonClicked() }))

                    // This refresh covers every tile added in this branch. Online Classes is last
                    // at this point, and the overdue tile, if it arrives later, is placed before
                    // all of them.
                    adapter.notifyDataSetChanged()
                    // Sidebar settings
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.section_weekly_class)
                        .setVisible(UserUtils.activeModules.contains("class"))
                    // Each customer sidebar item is toggled on its own here. The weekly class
                    // section follows the "class" module, while the class gallery item follows the
                    // "class" permission, so the two can differ.
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_class_gallery)
                        .setVisible(UserUtils.permissions.contains("class"))
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_class_wait_list)
                        .setVisible(UserUtils.permissions.contains("waitlist"))
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.section_sessions)
                        .setVisible(UserUtils.permissions.contains("group-fitness"))
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.section_schedule)
                        .setVisible(UserUtils.permissions.contains("my-schedule"))
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.section_pathways)
                        .setVisible(UserUtils.activeModules.contains("pathway"))
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_my_awards)
                        .setVisible(UserUtils.permissions.contains("student-awards"))
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_member_progress)
                        .setVisible(UserUtils.permissions.contains("student-progression"))
                    // The billing section shows when either billing flag is set. Inside it,
                    // billing details needs the SDS flag and upcoming payments needs isPayrix.
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.section_billing_details)
                        .setVisible(UserUtils.hasCustomerBillingSds || UserUtils.hasCustomerBillingSup)
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_my_billing_details)
                        .setVisible(UserUtils.hasCustomerBillingSds)
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_upcoming_payment)
                        .setVisible(UserUtils.isPayrix)
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_messenger)
                        .setVisible(UserUtils.permissions.contains("messenger"))
                    // The contact centre item needs both the "view-contact-centre" module and the
                    // permission with the same name.
                    findViewById<NavigationView>(R.id.sidebar)
                        .menu
                        .findItem(R.id.drawer_contact_centre)
                        .setVisible(UserUtils.activeModules.contains("view-contact-centre") && UserUtils.permissions.contains("view-contact-centre"))

                    // The address is stored only for customers whose profile has an address
                    // object. Each missing field becomes an empty string. With no address object,
                    // UserUtils.currentUserAddress keeps its earlier value.
                    val address = profileData?.optJSONObject(NetworkConstants.ADDRESS)

                    if (address != null) {
                        val address1 = address.optString(NetworkConstants.ADDRESS_1, "", "")
                        val address2 = address.optString(NetworkConstants.ADDRESS_2, "", "")
                        val address3 = address.optString(NetworkConstants.ADDRESS_3, "", "")
                        val city = address.optString(NetworkConstants.CITY, "", "")
                        val state = address.optString(NetworkConstants.STATE, "", "")
                        val postcode = address.optString(NetworkConstants.POSTCODE, "", "")
                        val country = address.optString(NetworkConstants.COUNTRY, "", "")

                        val anAddress = Address()
                        anAddress.address1 = address1
                        anAddress.address2 = address2
                        anAddress.address3 = address3
                        anAddress.city = city
                        anAddress.state = state
                        anAddress.country = country
                        anAddress.postalCode = postcode

                        UserUtils.currentUserAddress = anAddress
                    }

                    // Only customers pass the profile JSON to the search controller.
                    searchController.profileJsonString = profileJsonString
                } else if (UserUtils.isRelative(dataJson) || UserUtils.isStudent(dataJson)) {
                    // Relative and student users share one grid, and My Schedule always comes
                    // first. It opens relativeMyScheduleClicked, which sends RELATIVE_USER even
                    // for students.
                    findViewById<RecyclerView>(R.id.buttonRecyclerView).layoutManager = GridLayoutManager(this, if (Utils.isTablet(this)) 4 else 3)
                    val items = ArrayList<Dashboard2Item>()
                    val adapter = Dashboard2ItemAdapter(this, items)
                    findViewById<RecyclerView>(R.id.buttonRecyclerView).adapter = adapter

                    items.add(
                        Dashboard2Item("My Schedule", R.drawable.dashboard_my_schedule, resources.getColor(R.color.dashboard2_item_orange), onClick = { relativeMyScheduleClicked() })
                    )

                    // isStudent is checked first, so data matching both roles gets the awards and
                    // progress tiles. On a phone a student sees 3 tiles in one row and a relative
                    // sees 2.
                    if (UserUtils.isStudent(dataJson)) {
                        items.addAll(listOf(
                            Dashboard2Item("My Awards", R.drawable.my_awards_menu_icon2, onClick = { myAwardsButtonClicked() }),
                            Dashboard2Item("Member Progress", R.drawable.pathway_menu_icon2, onClick = { pathwayButtonClicked() })
                        ))
                    } else if (UserUtils.isRelative(dataJson)) {
                        items.add(
                            Dashboard2Item("Class Gallery", R.drawable.sidebar_class_gallery, onClick = { relativeClassGalleryButtonClicked() })
                        )
                    }

                    adapter.notifyDataSetChanged()
                }

                // set selected centre
                val selectedCentreID = profileData?.optInt("centre_id", 0, 0) ?: 0
                // The selected centre is matched by the profile's "centre_id", which defaults to 0
                // when missing, and the first match wins. When nothing matches, a theme with an
                // empty logo and colour is saved, while UserUtils.selectedCentre keeps its earlier
                // value, which setupActionBar then uses as the title.
                val filteredCentres = UserUtils.centres.filter {
                    it -> it.id == selectedCentreID
                }

                if (filteredCentres.isNotEmpty()) {
                    UserUtils.selectedCentre = filteredCentres[0]
                    // The theme is saved under the current base URL. setupActionBar later reads it
                    // back through getCentreTheme to draw the logo.
                    AppConfigUtils.saveCentreTheme(NetworkUtils.getBaseUrl(), UserUtils.selectedCentre.logoUrl, UserUtils.selectedCentre.color)
                } else {
                    AppConfigUtils.saveCentreTheme(NetworkUtils.getBaseUrl(), "", "")
                }

                // set status color
                ViewUtils.setStatusBarColor(this)

                // setup action bar
                setupActionBar()

                // loadUI runs again on every successful load. The setOnClickListener calls replace
                // the earlier listeners, and the earlier text watcher is removed before a new one
                // is added.
                loadUI()

                // Header view 0 of the sidebar holds the avatar and the name label. The label
                // shows only the first name, without the welcome prefix.
                val headerView = findViewById<NavigationView>(R.id.sidebar).getHeaderView(0)
                val avatarView: ImageView = headerView.findViewById(R.id.avatar_view)
                val ussernameLabel = headerView.findViewById<TextView>(R.id.username)
                ussernameLabel.text = firstName

                // A profile without a photo gets the blank avatar drawable. Otherwise the URL is
                // processed, Picasso's cached copy is cleared through the clearCache extension,
                // and the blank avatar also serves as the error image.
                if (photoUrl.isEmpty()) {
                    // set avatar to default avatar
                    avatarView.setImageResource(R.drawable.blank_avatar)
                } else {
                    avatarPath = Utils.processUrl(photoUrl)
                    Picasso.get().load(avatarPath)
                        .clearCache()
                        .error(R.drawable.blank_avatar)
                        .resizeWithWidthResId(R.dimen.class_image_size)
                        .into(avatarView)
                }

                // The spinner closes here, before the remaining follow-up work: FCM registration,
                // notification handling, saving the timestamp and the version message.
                progressDialog.dismissSafely()

                // FCM registration is posted to the view's message queue with a 20 ms delay, so it
                // runs after this UI pass instead of inside it.
                findViewById<RelativeLayout>(R.id.buttonLayout).postDelayed({
                    ApiUtils.registerFCM(this)
                }, 20)

                // Handle Firebase Cloud Messaging message.
                handleNotificationData(dataJson)

                // The timestamp is written only on this success path, so a failed load leaves the
                // previous value in place.
                UserUtils.saveDashboardRefreshTimestamp(System.currentTimeMillis())
                UserUtils.checkTokenExpiration(this)

                checkAndShowVersionMessage()

                // The callback runs last, after the dashboard, the sidebar and any dialogs from
                // this load have been set up.
                callback?.invoke()
            }
        }
    }

    /**
     * Compares CommonAPI.API_VERSION with the value stored under "API_VERSION", which reads as an
     * empty string on first run. The new version is saved before the dialog is shown, so the
     * release notes appear once per version change, even if the dialog is closed straight away.
     */
    fun checkAndShowVersionMessage() {
        val sharedPref = Utils.getSharedPreferences(this)
        val latestClientReleaseVersion = CommonAPI.API_VERSION
        val locallyStoredVersion = sharedPref.getString("API_VERSION", "")

        if (locallyStoredVersion != latestClientReleaseVersion) {
            with (sharedPref.edit()) {
                putString("API_VERSION", latestClientReleaseVersion)
                apply()
            }

            // The release notes are a fixed string. They are shown for any version change,
            // whatever version was stored before.
            val versionMessage = "We're constantly improving the product by adding new features and fixing bugs.\n" +
                    "In this release we have:\n" +
                    "\n" +
                    "• Updated logic to display level names for nodes in Pathway screen.\n" +
                    "• Updated Save feature in Class Attendance screen to allow saving right when an attendance is marked.\n" +
                    "• New flows and logic for Level Assessment function when adding program for class booking.\n" +
                    "• Fix for Overdue Payment when making transaction.\n" +
                    "• New flow and logic for Upfront Class Booking feature.\n" +
                    "• Check for remaining spots based on Upfront terms in Book Class.\n" +
                    "• Updated Manage My Account.\n" +
                    "• Some general refinements and bug fixes."

            val dialog = AWMessageDialog(this)
            dialog.setTitle("What's new in this version?")
            dialog.setOkTittle("Continue")
            dialog.setMessage(versionMessage)
            dialog.showSafely(this)
        }
    }

    /**
     * All views are looked up inside actionBarView. The title comes from UserUtils.selectedCentre
     * and the logo from the saved centre theme, which is why loadData calls this method again
     * after saving a new theme.
     */
    fun setupActionBar() {
        val rightButton: ImageButton = findViewById<View>(R.id.actionBarView).findViewById(R.id.btn_right_image_1)
        val imageView: ImageView = findViewById<View>(R.id.actionBarView).findViewById(R.id.imageLogo)
        val titleView: TextView = findViewById<View>(R.id.actionBarView).findViewById(R.id.title_view)
        val leftButton: ImageButton = findViewById<View>(R.id.actionBarView).findViewById(R.id.btn_back)
        val leftButtonLayout: RelativeLayout = findViewById<View>(R.id.actionBarView).findViewById(R.id.backBtnLayout)

        titleView.text = UserUtils.selectedCentre.name

        findViewById<View>(R.id.actionBarView).setBackgroundResource(R.drawable.dashboard2_header_background)
        ActionBarUtils.setupActionBarLogo(imageView, AppConfigUtils.getCentreTheme(), this)

        rightButton.setOnClickListener { myNotificationsButtonClicked() }


        // The left button shows the menu icon tinted white but is made non-clickable. Its taps
        // therefore reach backBtnLayout, whose listener opens the drawer from the start edge.
        leftButton.setImageResource(R.drawable.menu_2)
        leftButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        leftButton.visibility = View.VISIBLE
        leftButton.isClickable = false
        leftButtonLayout.setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
        }
    }

    /**
     * Installs the sidebar menu and its listener for the user type. Clearing the icon tint keeps
     * the menu icons' own colours. The type is also stored in UserUtils. The customer branch keeps
     * the menu already in the view, while the other branches replace it. A type matching none of
     * the branches leaves the current listener in place.
     */
    fun setupSidebar(dataJson: JSONObject) {
        findViewById<NavigationView>(R.id.sidebar).itemIconTintList = null

        val userType = UserUtils.getUserType(dataJson)
        UserUtils.setUserType(userType)

        // Staff and admin users share the staff menu and the same listener.
        if (userType == UserUtils.STAFF_USER || userType == UserUtils.ADMIN_USER) {

            findViewById<NavigationView>(R.id.sidebar).menu.clear()
            findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_staff_drawer_view)
            findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                var intent: Intent? = null

                when {
                    menuItem.itemId == R.id.drawer_staff_my_profile -> {
                        // validatePreloadedData is called without a callback here, so the intent
                        // below starts without waiting for it to finish.
                        UserUtils.validatePreloadedData(this)
                        intent = Intent(this, EditProfileActivity::class.java)
                    }
                    menuItem.itemId == R.id.drawer_staff_my_schedule -> {
                        UserUtils.validatePreloadedData(this)
                        intent = Intent(this, MyScheduleActivity::class.java)
                        intent.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    menuItem.itemId == R.id.drawer_staff_waitlist -> {
                        UserUtils.validatePreloadedData(this)
                        intent = Intent(this, InstructorWaitListActivity::class.java)
                    }
                    menuItem.itemId == R.id.drawer_staff_messenger -> {
                        UserUtils.validatePreloadedData(this)
                        // Phones and tablets open different messenger activities.
                        intent = if(!Utils.isTablet(this)) Intent(this, MessengerPhoneActivity::class.java) else Intent(this, MessengerTabletActivity::class.java)
                    }
                    menuItem.itemId == R.id.drawer_staff_change_pin -> {
                        intent = Intent(this, EnterPinActivity::class.java)
                        intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE,  EnterPinActivity.CHANGE_PIN)
                    }
                    // Items that call a handler start their own activity, so intent stays null for
                    // them and nothing is started twice.
                    menuItem.itemId == R.id.drawer_staff_notifications -> myNotificationsButtonClicked()
                    menuItem.itemId == R.id.drawer_staff_logout -> logout()
                }

                if(intent != null) {
                    startActivity(intent)
                }

                // The drawer closes after every handled or ignored item. Returning true tells
                // NavigationView to show the item as selected.
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                true
            }
        } else if (userType == UserUtils.CUSTOMER_USER) {
            // For customers the menu is not replaced. Which items are visible was set earlier in
            // loadData's customer branch.
            findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                var intent: Intent? = null

                when {
                    menuItem.itemId == R.id.drawer_my_profile -> {
                        UserUtils.validatePreloadedData(this)
                        // Each analytics event is sent with a one-entry map built in an anonymous
                        // HashMap's init block, holding the centre code under PARAM_CODE.
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })
                        intent = Intent(this, EditProfileActivity::class.java)
                    }
                    menuItem.itemId == R.id.drawer_students -> {
                        UserUtils.validatePreloadedData(this)
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_STUDENT_LIST, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })
                        intent = Intent(this, StudentListActivity::class.java)
                        // The student list opens in normal mode with the profile JSON taken from
                        // the last successful load.
                        intent!!.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
                        intent!!.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_NORMAL)
                    }
                    menuItem.itemId == R.id.drawer_relatives -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_RELATIVE_LIST, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })
                        intent = Intent(this, MyRelativesActivity::class.java)
                    }
                    menuItem.itemId == R.id.drawer_makeup_class -> customerMakeupButtonClicked()
                    menuItem.itemId == R.id.drawer_class_gallery -> classGalleryButtonClicked()
                    menuItem.itemId == R.id.drawer_class_wait_list -> classWaitlistButtonClicked()
                    menuItem.itemId == R.id.drawer_book_group_fitness -> bookGroupFitnessButtonClicked()
                    menuItem.itemId == R.id.drawer_book_appointment -> bookAppointmentButtonClicked()
                    menuItem.itemId == R.id.drawer_book_childcare -> bookChildCareButtonClicked()
                    menuItem.itemId == R.id.drawer_book_other_programs -> bookSessionButtonClicked()
                    menuItem.itemId == R.id.drawer_my_schedule -> myScheduleButtonClicked()
                    menuItem.itemId == R.id.drawer_my_awards -> myAwardsButtonClicked()
                    menuItem.itemId == R.id.drawer_member_progress -> pathwayButtonClicked()
                    menuItem.itemId == R.id.drawer_change_class -> manageBookingsButtonClicked()
                    menuItem.itemId == R.id.drawer_my_billing_details -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })
                        intent = Intent(this, BillingDetailsActivitiy::class.java)
                    }
                    // Upcoming payments opens without an analytics event or a token refresh,
                    // unlike the other billing items.
                    menuItem.itemId == R.id.drawer_upcoming_payment -> intent = Intent(this, UpcomingPaymentsActivity::class.java)
                    menuItem.itemId == R.id.drawer_debit_payment -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CLASS_BOOKING_SUMMARY, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })
                        intent = Intent(this, BookingSummaryActivity::class.java)
                    }
                    menuItem.itemId == R.id.drawer_payment -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_PAYMENT_SUMMARY, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })
                        intent = Intent(this, PaymentSummaryActivity::class.java)
                    }
                    menuItem.itemId == R.id.drawer_change_pin -> {
                        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CHANGE_PIN, object : HashMap<String, String>() {
                            init {
                                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            }
                        })
                        intent = Intent(this, EnterPinActivity::class.java)
                        intent!!.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent!!.putExtra(EnterPinActivity.ENTRA_PIN_TYPE,  EnterPinActivity.CHANGE_PIN)
                    }
                    menuItem.itemId == R.id.drawer_messenger -> messengerButtonClicked()
                    // The contact centre item opens the messenger on tab index 2 through
                    // contactCentreButtonCicked.
                    menuItem.itemId == R.id.drawer_contact_centre -> contactCentreButtonCicked()
                    menuItem.itemId == R.id.drawer_notifications -> myNotificationsButtonClicked()
                    menuItem.itemId == R.id.drawer_logout -> logout()
                }

                if(intent != null) {
                    startActivity(intent)
                }

                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                true
            }
        } else if (userType == UserUtils.RELATIVE_USER) {
            // Relative users get their own menu. The schedule and gallery items both send
            // RELATIVE_USER under MyScheduleActivity.EXTRA_USER_TYPE.
            findViewById<NavigationView>(R.id.sidebar).menu.clear()
            findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_relative_drawer_view)
            findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                var intent: Intent? = null

                when {
                    menuItem.itemId == R.id.drawer_relative_my_schedule -> {
                        UserUtils.validatePreloadedData(this)
                        intent = Intent(this, MyScheduleActivity::class.java)
                        intent!!.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    menuItem.itemId == R.id.drawer_relative_my_gallery -> {
                        intent = Intent(this, ClassGalleryActivity::class.java)
                        // The gallery uses the same extra key that classGalleryButtonClicked and
                        // relativeClassGalleryButtonClicked pass to ClassGalleryActivity.
                        intent!!.putExtra(MyScheduleActivity.EXTRA_USER_TYPE, userType)
                    }
                    menuItem.itemId == R.id.drawer_relative_change_pin -> {
                        intent = Intent(this, EnterPinActivity::class.java)
                        intent!!.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, profileId)
                        intent!!.putExtra(EnterPinActivity.ENTRA_PIN_TYPE,  EnterPinActivity.CHANGE_PIN)
                    }
                    menuItem.itemId == R.id.drawer_relative_logout -> logout()
                }

                if(intent != null) {
                    startActivity(intent)
                }

                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                true
            }
        } else if (userType == UserUtils.STUDENT_USER) {
            // Student menu items reuse the customer item ids, but here they call the student
            // handlers. For example, drawer_my_profile opens the student profile and
            // drawer_my_schedule opens the relative-style schedule.
            findViewById<NavigationView>(R.id.sidebar).menu.clear()
            findViewById<NavigationView>(R.id.sidebar).inflateMenu(R.menu.sidebar_student_drawer_view)
            findViewById<NavigationView>(R.id.sidebar).setNavigationItemSelectedListener { menuItem ->
                if (UserUtils.isTokenExpired()) {
                    UserUtils.actOnTokenExpired(this)
                    return@setNavigationItemSelectedListener true
                }

                when {
                    menuItem.itemId == R.id.drawer_my_profile -> myStudentProfileButtonClicked()
                    menuItem.itemId == R.id.drawer_my_schedule -> relativeMyScheduleClicked()
                    menuItem.itemId == R.id.drawer_my_awards -> myAwardsButtonClicked()
                    menuItem.itemId == R.id.drawer_member_progress -> pathwayButtonClicked()
                    menuItem.itemId == R.id.drawer_logout -> logout()
                }

                // myStudentProfileButtonClicked sets the flag before returning, so this branch
                // clears it and leaves the drawer open. If the network check fails first, the flag
                // stays false and the drawer closes here.
                if (isSidebarCloseDelay) {
                    isSidebarCloseDelay = false
                } else {
                    findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                }

                true
            }
        }
    }

    /**
     * Pending push data takes priority over flash messages. It is set to null before it is read,
     * so each notification is acted on only once, and only a "screen" value of "Messenger" opens
     * anything. Flash messages are checked only when no push data was pending.
     */
    fun handleNotificationData(dataJson: JSONObject) {
        UserUtils.notificationData?.let { data ->
            UserUtils.notificationData = null
            if (data.containsKey("screen")) {
                if (data["screen"] == "Messenger") {
                    messengerButtonClicked()
                }
            }
        } ?: run {
            // Customers, relatives and students get messages that are flagged for customers and
            // that target all centres or list the profile's centre id. Staff get messages flagged
            // for staff. Data matching none of these checks collects no messages.
            if (UserUtils.flashMessages.isNotEmpty()) {
                val profileData = dataJson.optJSONObject(LoginAPIConstants.PROFILE)
                val centreId = profileData?.optInt("centre_id", 0, 0) ?: 0
                val targetMessages = ArrayList<FlashMessage>()
                var message = ""

                if (UserUtils.isCustomer(dataJson) || UserUtils.isRelative(dataJson) || UserUtils.isStudent(dataJson)) {
                    targetMessages.addAll(UserUtils.flashMessages.filter { it ->
                        it.isCustomer && (it.isAllCentres || it.centreIds.contains(
                            centreId
                        ))
                    })
                } else if (UserUtils.isStaff(dataJson)) {
                    targetMessages.addAll(UserUtils.flashMessages.filter { it ->
                        it.isStaff
                    })
                }

                if (targetMessages.isNotEmpty()) {
                    // A blank line separates the messages, but only after some non-blank text has
                    // been collected. For example, messages "", "A", "B" give "A\n\nB".
                    for (flashMessage in targetMessages) {
                        if (message.trim().length > 0) {
                            message += "\n\n"
                        }
                        message += flashMessage.message
                    }

                    if (message.trim().length > 0) {
                        // The alert's button marks every entry in UserUtils.flashMessages as read,
                        // not only the ones shown to this role. The result of that call is
                        // ignored.
                        DialogUtils.makeAlertDialog(
                            this,
                            message,
                            "Announcements",
                            { _, _ ->
                                LoginAPI.setFlashMessagesAsRead(
                                    this,
                                    UserUtils.flashMessages,
                                    { _, _ -> }
                                )
                            }).showSafely(this)
                    }
                }
            }
        }
    }

    /**
     * Hides the search card, opens the overlay and passes the current field text to the
     * controller's search field, with the second argument set to true.
     */
    fun searchButtonClicked() {
        findViewById<CardView>(R.id.searchButtonView).setHidden(true)

        searchController.show()

        val query = findViewById<EditText>(R.id.searchButtonViewTextField).text
        searchController.searchField.setQuery(query, true)
    }

    /**
     * Clearing the field fires the text watcher with empty text, which is under the 3-character
     * threshold, so the search does not reopen.
     */
    fun closeSearchView() {
        searchController.hide()

        findViewById<EditText>(R.id.searchButtonViewTextField).text.clear()

        findViewById<CardView>(R.id.searchButtonView).setHidden(false)
    }

    /**
     * Titles and handlers are kept in two parallel lists, and the action sheet's button index
     * picks the handler, so every title added must be paired with a handler in the same order. For
     * example, with "membership" and "visit-pass" but not "group-fitness" the titles are book
     * class, buy membership, buy visit pass and add student, and index 3 runs
     * addStudentButtonClicked. The visit pass and session entries are only offered when
     * "membership" is granted.
     */
    fun buyOrBookButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val actionSheetTitles = arrayListOf(resources.getString(R.string.book_class))
        val handlers = arrayListOf<() -> Unit>( { -> bookClassButtonClicked() })


        if (UserUtils.permissions.contains("membership")) {
            actionSheetTitles.add(resources.getString(R.string.buy_membership))
            handlers.add { -> buyMembershipButtonClicked() }

            if (UserUtils.permissions.contains("visit-pass")) {
                actionSheetTitles.add(resources.getString(R.string.buy_visit_pass))
                handlers.add { -> buyVisitPassButtonClicked() }
            }

            if (UserUtils.permissions.contains("group-fitness")) {
                actionSheetTitles.add(resources.getString(R.string.book_session))
                handlers.add { -> bookSessionButtonClicked() }
            }
        }

        actionSheetTitles.add(resources.getString(R.string.add_student))
        handlers.add { -> addStudentButtonClicked() }

        ActionSheet.createBuilder(this, supportFragmentManager)
            .setCancelButtonTitle(R.string.cancel)
            .setOtherButtonTitles(*actionSheetTitles.toTypedArray())
            .setCancelableOnTouchOutside(true)
            .setListener(object : ActionSheet.ActionSheetListener {
                override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {}

                override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                    handlers[index].invoke()
                }
            })
            .show()
    }

    /**
     * On the first call it shows the spinner, checks the preloaded data, fetches the students with
     * the results ignored, and then runs the callback. Later calls only start
     * validatePreloadedData without waiting and run the callback at once. The flag is set before
     * the fetch, so a second call made while the first is still running does not wait for the
     * student fetch.
     */
    fun prepareForBookClass(callback: (() -> Unit)? = null) {
        if (hasPreparedForBookClass) {
            UserUtils.validatePreloadedData(this)
            callback?.invoke()
            return
        }

        progressDialog.showSafely(this)

        hasPreparedForBookClass = true

        UserUtils.validatePreloadedData(this) {
            this.runOnUiThread {
                StudentListAPI.fetchStudents(this) { _, _, _, _ ->
                    runOnUiThread {
                        progressDialog.dismissSafely()
                        callback?.invoke()
                    }
                }
            }
        }
    }

    /**
     * The token is checked inside the callback, after any preparation has finished, not before it
     * starts.
     */
    fun bookClassButtonClicked() {
        prepareForBookClass {
            if (UserUtils.isTokenExpired()) {
                UserUtils.actOnTokenExpired(this)
                return@prepareForBookClass
            }

            FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_BOOK_CLASS, object : HashMap<String, String>() {
                init {
                    put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                }
            })

            var intent = Intent(this, BookClassActivity::class.java)
            intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
            startActivity(intent)
        }
    }

    fun myAwardsButtonClicked() {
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
        startActivity(Intent(this, MyAwardsActivity::class.java))
    }

    fun pathwayButtonClicked() {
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
        startActivity(Intent(this, PathWayActivity::class.java))
    }

    fun messengerButtonClicked() {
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
        startActivity(if(!Utils.isTablet(this)) Intent(this, MessengerPhoneActivity::class.java) else Intent(this, MessengerTabletActivity::class.java))
    }

    /**
     * Opens the messenger on tab index 2. Unlike messengerButtonClicked, it does not check token
     * expiry first.
     */
    fun contactCentreButtonCicked() {
        UserUtils.validatePreloadedData(this)
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CONTACT_CENTER, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        var destIntent = if(!Utils.isTablet(this)) Intent(this, MessengerPhoneActivity::class.java) else Intent(this, MessengerTabletActivity::class.java)
        destIntent.putExtra(MessengerPhoneActivity.EXTRA_INITIAL_TAB_INDEX, 2)
        startActivity(destIntent)
    }

    fun customerMakeupButtonClicked() {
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

        startActivity(intent)
    }

    /**
     * This local progress dialog hides the shared field of the same name and is cancelled on every
     * outcome below. Errors are checked in order: a non-empty server message, then an exception or
     * a null list, then an empty list.
     */
    fun customerWorkoutButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        var progressDialog:AWProgressDialog? = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        StudentListAPI.fetchStudents(this) { students, _, exception, errorMessage ->
            this.runOnUiThread {
                if (!errorMessage.isNullOrEmpty()) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (exception != null || students == null) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // With no members, the user is offered the add-student flow instead of loading
                // workout plans.
                if (students.isEmpty()) {
                    progressDialog?.cancelSafely()
                    val studentListDialog =  DialogUtils.makeConfirmDialog(this,
                        "Would you like to add member?",
                        "You have no member",
                        { dialogInterface, _ ->
                            dialogInterface.cancel()
                            addStudentButtonClicked()
                        },
                        { dialogInterface, _ ->
                            dialogInterface.cancel()
                        })
                    studentListDialog.showSafely(this)
                    return@runOnUiThread
                }

                // IntRef gives the callbacks a mutable counter they can share. Each student gets
                // one list in workoutPlans, in the same order as students. The counter goes up on
                // every finished callback, including ones with null plans, so it counts completed
                // requests, not successful ones.
                val studentsCounter = Ref.IntRef()
                val workoutPlans = ArrayList<ArrayList<Any>>()
                for (student in students) {
                    val studentWorkoutPlans = ArrayList<Any>()
                    workoutPlans.add(studentWorkoutPlans)
                    WorkoutPlansAPI.fetchWorkoutPlansForStudent(this, student.id) { plans, _, _ ->
                        if (plans != null) {
                            studentWorkoutPlans.addAll(plans)
                        }
                        studentsCounter.element += 1
                    }
                }

                // The timer first runs with no delay and then every 1000 ms, adding 1000 to
                // timeoutCounter on each run. It stops on the tenth run, about 9 seconds in, when
                // the counter reaches 10000. For example, with 2 students both finished by the
                // second run, it stops then and shows no alert. If only 1 of 2 has finished by the
                // tenth run, the error alert is shown.
                val timeoutCounter = Ref.IntRef()
                val timer = Timer()
                timer.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        timeoutCounter.element += 1000
                        // keep polling until every student's plans are fetched or the timeout is reached
                        if (studentsCounter.element < students.size && timeoutCounter.element < 10000) {
                            return
                        }
                        timer.cancel()
                        // The timer task runs on the Timer's own thread, so the dialog work is
                        // moved onto the main thread.
                        runOnUiThread {
                            progressDialog?.cancelSafely()
                            if (studentsCounter.element < students.size) {
                                DialogUtils.makeAlertDialog(this@DashboardActivity3, R.string.alert_error_occurred)
                                    .showSafely(this@DashboardActivity3)
                            }
                        }
                    }
                }, 0, 1000)
            }
        }
    }

    /**
     * Tries the custom-scheme link first. resolveActivity returns null when no installed activity
     * handles that link, and then the web address is opened in a browser instead.
     */
    fun customerAdvagymButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val advagymAppLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("advagym://gym-invitelink"))
        if (advagymAppLinkIntent.resolveActivity(packageManager) != null) {
            // Advagym App is installed on device
            startActivity(advagymAppLinkIntent)
        } else {
            //AdvaGym route
            val url = "https://prod.connectedgym.incubation.io/app"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
    }

    /**
     * Buying a membership and buying a visit pass open the same stepper activity. They differ only
     * in the IS_VISIT_PASS extra, which the visit pass handler sets to true.
     */
    fun buyMembershipButtonClicked() {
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
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

    fun buyVisitPassButtonClicked() {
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
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        intent.putExtra(BuyMembershipStepperActivity.IS_VISIT_PASS, true)
        startActivity(intent)
    }

    /**
     * Index 0 is the class type preselected for group fitness. The other booking handlers pass 1,
     * 2 and 4, then 3, then nothing.
     */
    fun bookGroupFitnessButtonClicked() {
        openBookSessionScreen(intArrayOf(0))
    }

    fun bookAppointmentButtonClicked() {
        openBookSessionScreen(intArrayOf(1, 2, 4))
    }

    fun bookChildCareButtonClicked() {
        openBookSessionScreen(intArrayOf(3))
    }

    fun bookSessionButtonClicked() {
        openBookSessionScreen()
    }



    /**
     * Waits for validatePreloadedData before starting the session screen, keeping the shared
     * dialog up until then. An empty classTypes array adds no extra, so bookSessionButtonClicked
     * opens with no class type preselected.
     */
    fun openBookSessionScreen(classTypes: IntArray = intArrayOf()) {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        progressDialog.show()
        UserUtils.validatePreloadedData(this) {
            this.runOnUiThread {
                progressDialog.cancelSafely()

                var intent = Intent(this, BookSessionActivity2::class.java)
                if (classTypes.size != 0) {
                    intent.putExtra(BookSessionActivity.EXTRA_PRESELECTED_CLASS_TYPE_INDEX, classTypes)
                }

                startActivity(intent)
            }
        }
    }

    /**
     * Checks the token, then shows only an alert built from the my_skills and coming_soon string
     * resources.
     */
    fun mySkillsButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        DialogUtils.makeAlertDialog(this, R.string.my_skills, R.string.coming_soon).showSafely(this)
    }

    fun homeActivitiesButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        DialogUtils.makeAlertDialog(this, R.string.home_activities, R.string.coming_soon).showSafely(this)
    }

    /**
     * Used by both the staff and the admin generic buttons to open GenericAttendanceActivity.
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
     * Opens the gallery as a customer. relativeClassGalleryButtonClicked opens the same activity
     * with RELATIVE_USER.
     */
    fun classGalleryButtonClicked() {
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
        startActivity(intent)
    }

    fun classWaitlistButtonClicked() {
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CLASS_WAITLIST, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })
        startActivity(Intent(this, ClassWaitListActivity::class.java))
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
     * Always passes RELATIVE_USER, including when it is reached from the student tiles or the
     * student sidebar.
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
     * The analytics event is logged before the network check, so it is recorded even when the
     * method returns early. The stored profile id must be non-empty and parse as an Int to reach
     * the fetch.
     */
    fun myStudentProfileButtonClicked() {
        UserUtils.validatePreloadedData(this)
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
            }
        })

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val studentId = ApiUtils.getProfileId(this)
        if (studentId.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        // The student sidebar listener reads and clears this flag as soon as this method returns,
        // which keeps the drawer open during the fetch.
        isSidebarCloseDelay = true

        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, false)

        InstructorChildProfileAPI.fetchStudent(this, Integer.parseInt(studentId)) { student, exception, errorMessage ->
            this.runOnUiThread {
                dialog?.cancelSafely()

                // A non-empty server message is shown as it is. On this and the other error path
                // the drawer stays open behind the alert.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (student == null || exception != null || errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // Only a successful fetch closes the drawer here, just before the student details
                // open in normal mode.
                isSidebarCloseDelay = false
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()

                val intent = Intent(this, StudentDetailsActivity::class.java)
                intent.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_NORMAL)
                intent.putExtra(StudentDetailsActivity.IS_FROM_LIST, false)
                intent.putExtra(StudentDetailsActivity.EXTRA_STUDENT, student)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the schedule as a customer. The staff variants below pass STAFF_USER and set
     * EXTRA_FROM_SIDEBAR to false.
     */
    fun myScheduleButtonClicked() {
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
        startActivity(intent)
    }

    /**
     * Same target and extras as adminScheduleButtonClicked; the two methods differ only in which
     * button calls them.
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

    fun adminScheduleButtonClicked() {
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
     * Opens ManageBookingsActivity as a customer, after refreshing the preloaded data and checking
     * the token.
     */
    fun manageBookingsButtonClicked() {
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
        startActivity(intent)
    }

    fun adminPathwayButtonClicked() {
        UserUtils.validatePreloadedData(this)

        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(this)
            return
        }

        val intent = Intent(this, PathWayAdminActivity::class.java)
        startActivity(intent)
    }

    /**
     * Sends the profile JSON from the last successful load, which is an empty string if no load
     * has succeeded yet.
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
        var intent = Intent(this, BarcodeActivity::class.java)
        intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        startActivity(intent)
    }

    /**
     * These three handlers start their activity directly, with no token check, data validation or
     * analytics event.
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

    fun addStudentButtonClicked() {
        // profileJsonString holds the profile JSON stored by loadData. Before a successful load
        // it is empty and gives no default last name.
        val profileData = JSONObject(profileJsonString.ifEmpty { "{}" })
        val lastName = profileData.optString(NetworkConstants.LAST_NAME, "", "")
        // On tablets the dialog is reused, and on later taps its fragment's last name is reset and
        // the dialog refreshed before it is shown again. Phones open a separate activity with a
        // slide-up transition instead.
        if (Utils.isTablet(this@DashboardActivity3)) {
            // Important: This is a workaround to set default last name
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this)
            } else {
                addStudentDialog!!.addStudentFragment.setDefaultLastName(lastName)
                addStudentDialog!!.refresh()
            }

            addStudentDialog!!.setDefaultLastName(lastName)
            addStudentDialog!!.showSafely(this)
        } else {
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    /**
     * Logging out needs confirmation. The confirm button cancels the dialog before
     * UserUtils.logout runs.
     */
    fun logout() {
        val logoutDialog = DialogUtils.makeConfirmDialog(
            this,
            R.string.confirm_logout,
            resources.getString(R.string.logout),
            { dialogInterface, _ ->
                dialogInterface.cancel()
                UserUtils.logout(this)
            })
        logoutDialog.showSafely(this)
    }

    /**
     * Works out which of the requested permissions are still not granted. Only when the request
     * code matches REQUEST_PERMISSION and at least one is missing does it show the explanation
     * dialog listing the missing ones.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionCheckList = PermissionUtils.checkPermissions(this, ArrayList(permissions.asList()).toTypedArray())
        val isGotAllPermissions = permissionCheckList.isEmpty()
        if (requestCode == REQUEST_PERMISSION && !isGotAllPermissions) {
            PermissionUtils.displayPermissionExplainDialog(this, permissionCheckList)
        }
    }

    /**
     * Asks for both storage permissions when the validator reports they are not all granted. The
     * answer arrives in onRequestPermissionsResult under REQUEST_PERMISSION.
     */
    fun checkPermissions() {
        if (!Utils.systemPermissionValidator(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION)
        }
    }
}
