/*
 * Builds the home screen shown after sign-in: a drawer holding a navigation sidebar, plus a list
 * of dashboard rows. onCreate binds the views and calls loadUI, which prepares the progress dialog
 * and the footer label from shared preferences. Each onResume calls loadData, which fetches the
 * profile and then, on the UI thread, sets the welcome text, picks staff or customer row labels,
 * stores a customer's address in UserUtils, configures the sidebar, rebuilds the adapter and loads
 * the avatar. Storage and network permissions are requested at most once per activity instance,
 * with request code 3 linking permissionValidate to onRequestPermissionsResult.
 */
package com.privotra.primelane

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.privotra.primelane.api.LoginAPIConstants
import com.privotra.primelane.models.Address
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.PermissionUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.clearCache
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely

class DashboardActivity : AppCompatActivity() {

    lateinit var drawerLayout: DrawerLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Assigned only in setupSidebar, which runs only after a successful profile fetch, so reading
     * it any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sidebar: NavigationView
    lateinit var hamburgeButton: ImageView
    /**
     * Replaced with a new instance on every successful loadData.
     */
    lateinit var adapter: DashboardAdapter
    /**
     * Created in loadUI as indeterminate and not cancelable by the user.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var permissions: Array<String>
    /**
     * Prevents permissionValidate from requesting again on every onResume. It resets only when the
     * activity instance is recreated.
     */
    private var permissionsRequested = false

    /**
     * Holds the welcome string, a space, then the profile's first name.
     */
    var welcomeText: String = ""
    var avatarPath: String = ""
    lateinit var animationPlaceholderWelcomeLabel: TextView
    lateinit var poweredByLabel: TextView
    lateinit var placeHolderAvatarView: ImageView

    /**
     * Cleared and refilled by loadData, then handed to a fresh DashboardAdapter. Each list
     * position maps to one string resource id.
     */
    var textResIds: ArrayList<Int> = ArrayList()
    /**
     * Serialized profile object. It is set only after a successful fetch and is passed to
     * StudentListActivity from the sidebar.
     */
    var profileJsonString = ""
    /**
     * Label resource ids for customer rows, copied into textResIds by loadData.
     */
    val customerButtonText = arrayOf(
        R.string.welcome,
        R.string.book_class,
        R.string.my_awards,
        R.string.home_activities,
        R.string.my_skills,
        R.string.class_gallery
    )
    /**
     * Label ids for staff rows, used instead of customerButtonText when the profile is staff.
     */
    val staffButtonText = arrayOf(
        R.string.welcome,
        R.string.instructor_schedule
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        animationPlaceholderWelcomeLabel = findViewById(R.id.place_holder_welcome_label)
        poweredByLabel = findViewById(R.id.powered_by_label)
        hamburgeButton = findViewById(R.id.hamburger_btn)
        // The listener reads drawerLayout only when clicked, and it is assigned a few lines below,
        // before any click can happen.
        hamburgeButton.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        placeHolderAvatarView = findViewById(R.id.place_holder_avatar_view)
        drawerLayout = findViewById(R.id.drawer_layout)
        recyclerView = findViewById(R.id.recycler_view_1)
        loadUI()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val activity = this
        // Lists which of the returned permissions are still not granted, for use in the
        // explanation dialog.
        val missingPermissions =  PermissionUtils.checkPermissions(activity, permissions.asList().toTypedArray())
        if (requestCode == 3) {
            // Only the first grant result decides whether the explanation dialog appears.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.displayPermissionExplainDialog(activity, missingPermissions)
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloading here means the profile, rows and sidebar are fetched again each time the
        // screen returns to the foreground.
        loadData()
    }

    /**
     * Does not call super, so the activity is not finished. Instead the launcher home screen is
     * brought forward and the dashboard stays in its task.
     */
    override fun onBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun loadUI() {
        progressDialog = ProgressDialog(this)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        val prefs = Utils.getSharedPreferences(this)
        // A missing or empty value hides the label but keeps its layout space, because it uses
        // INVISIBLE rather than GONE.
        if (prefs.getString("app-powered-by", "")!!.isEmpty()) {
            poweredByLabel.visibility = View.INVISIBLE
        } else {
            val powered_by_label =
                "Powered By " + prefs.getString("app-powered-by", "")
            poweredByLabel.setText(powered_by_label)
        }
    }

    fun loadData() {
        UserUtils.fetchUserData(this) { profileJson, success, error, errMessage ->
            runOnUiThread {
                if (success && error == null && profileJson != null) {
                    // Permissions are requested only after a successful fetch, and not on failure.
                    this.permissionValidate()
                    val userProfile = profileJson!!.optJSONObject(LoginAPIConstants.PROFILE)
                    val firstName =
                        userProfile.optString(NetworkConstants.FIRST_NAME, "", "")
                    val profilePic =
                        userProfile.optString(NetworkConstants.PROFILE_PIC, "", "")
                    profileJsonString = userProfile.toString()
                    welcomeText = resources.getString(R.string.welcome) + " " + firstName
                    this.animationPlaceholderWelcomeLabel.text = welcomeText

                    // Cleared before refilling so repeated onResume calls do not append duplicate
                    // rows.
                    textResIds.clear()
                    // Staff is checked first, so a profile that is both staff and customer gets
                    // staff rows and no stored address. A profile that is neither leaves the list
                    // empty.
                    val staff = UserUtils.isStaff(profileJson!!)
                    if (staff) {
                        textResIds.addAll(staffButtonText)
                    } else if (UserUtils.isCustomer(profileJson)) {
                        textResIds.addAll(customerButtonText)
                        val addressJson =
                            userProfile.optJSONObject(NetworkConstants.ADDRESS)

                        // When the profile has no address object, UserUtils.currentUserAddress
                        // keeps whatever value it held before.
                        if (addressJson != null) {
                            val address1 = addressJson.optString(
                                NetworkConstants.ADDRESS_1,
                                "",
                                ""
                            )
                            val address2 = addressJson.optString(
                                NetworkConstants.ADDRESS_2,
                                "",
                                ""
                            )
                            val address3 = addressJson.optString(
                                NetworkConstants.ADDRESS_3,
                                "",
                                ""
                            )
                            val city =
                                addressJson.optString(NetworkConstants.CITY, "", "")
                            val state =
                                addressJson.optString(NetworkConstants.STATE, "", "")
                            val postcode =
                                addressJson.optString(NetworkConstants.POSTCODE, "", "")
                            val country =
                                addressJson.optString(NetworkConstants.COUNTRY, "", "")

                            val address1Object = Address()
                            address1Object.address1 = address1
                            address1Object.address2 = address2
                            address1Object.address3 = address3
                            address1Object.city = city
                            address1Object.state = state
                            address1Object.country = country
                            address1Object.postalCode = postcode

                            UserUtils.currentUserAddress = address1Object
                        }
                    }

                    // Must run before the header lookup below, because it is what assigns the
                    // sidebar field.
                    setupSidebar(staff)
                    // A new adapter is bound to the shared textResIds list on every load,
                    // replacing the previous one.
                    adapter = DashboardAdapter(this, textResIds)
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    adapter.notifyDataSetChanged()

                    // Assumes the navigation view has at least one header, with avatar and
                    // username views at index 0.
                    val headerView = sidebar.getHeaderView(0)
                    val avatarView: ImageView = headerView.findViewById(R.id.avatar_view)
                    val username = headerView.findViewById<TextView>(R.id.username)
                    username.text = firstName

                    // An empty picture value shows the bundled blank avatar. Otherwise the
                    // processed URL is loaded, and the same blank avatar is shown if loading
                    // fails.
                    if (profilePic.isNotEmpty()) {
                        avatarPath = Utils.processUrl(profilePic)
                        val imageRequest = Picasso.get()
                            .load(avatarPath)
                        imageRequest.clearCache()
                            .error(R.drawable.blank_avatar)
                            .into(avatarView)
                    } else {
                        avatarView.setImageResource(R.drawable.blank_avatar)
                    }
                }
            }
        }
    }

    /**
     * Sets the dashboard title in the action bar, makes the left button open the drawer, and hides
     * the right label.
     */
    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.dashboard)
        val custom_view = actionBar.getCustomView()
        val leftButton = custom_view.findViewById<Button>(R.id.btn_left)
        val rightLabel = custom_view.findViewById<View>(R.id.menu_right_label)
        leftButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        leftButton.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        leftButton.setVisibility(View.VISIBLE)
        rightLabel.setVisibility(View.GONE)
    }

    /**
     * Runs on every successful load. Staff users get their menu cleared and re-inflated each time,
     * while customers keep the menu defined in the layout. In both cases the item listener is
     * replaced.
     */
    fun setupSidebar(isStaff: Boolean) {
        sidebar = findViewById(R.id.sidebar_customer) as NavigationView

        if (isStaff) {
            sidebar.menu.clear()
            sidebar.inflateMenu(R.menu.sidebar_staff_drawer_view)
            // Logout sets no intent, so only its confirmation dialog appears. The drawer closes
            // for every item, and returning true marks the item as selected.
            sidebar.setNavigationItemSelectedListener(
                NavigationView.OnNavigationItemSelectedListener { menuItem ->
                    var intent: Intent? = null
                    when (menuItem.itemId) {
                        R.id.drawer_staff_logout -> {
                            logout()
                        }
                        R.id.drawer_staff_my_profile -> {
                            intent = Intent(this, EditProfileActivity::class.java)
                        }
                        R.id.drawer_staff_my_schedule -> {
                            intent = Intent(this, MyScheduleActivity::class.java)
                        }
                    }
                    if (intent != null) {
                        startActivity(intent)
                    }
                    drawerLayout.closeDrawers()
                    return@OnNavigationItemSelectedListener true
                }
            )
        } else {
            sidebar.setNavigationItemSelectedListener(
                NavigationView.OnNavigationItemSelectedListener { menuItem ->
                    var intent: Intent? = null
                    when (menuItem.itemId) {
                        R.id.drawer_billing_details -> {
                            intent = Intent(this, BillingDetailsActivitiy::class.java)
                        }
                        R.id.drawer_debit_payment -> {
                            intent = Intent(this, DirectDebitSummaryActivity::class.java)
                        }
                        R.id.drawer_logout -> {
                            logout()
                        }
                        R.id.drawer_my_profile -> {
                            intent = Intent(this, EditProfileActivity::class.java)
                        }
                        R.id.drawer_my_schedule -> {
                            intent = Intent(this, MyScheduleActivity::class.java)
                        }
                        // Payment shows a coming-soon alert instead of opening a screen.
                        R.id.drawer_payment -> {
                            showSafely(DialogUtils.makeAlertDialog(
                                this,
                                R.string.coming_soon,
                                R.string.payment_summary
                            ),
                                this)
                        }
                        R.id.drawer_relatives -> {
                            intent = Intent(this, MyRelativesActivity::class.java)
                        }
                        R.id.drawer_students -> {
                            // The student list receives the cached profile JSON and a flag saying
                            // it was opened from the sidebar.
                            intent = Intent(this, StudentListActivity::class.java)
                            intent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
                            intent.putExtra(StudentListActivity.IS_FROM_SIDEBAR, true)
                        }
                    }
                    if (intent != null) {
                        startActivity(intent)
                    }
                    drawerLayout.closeDrawers()
                    return@OnNavigationItemSelectedListener true
                }
            )
        }
    }

    /**
     * Shows a confirmation dialog. Only when the user confirms is the dialog dismissed and
     * UserUtils.logout called.
     */
    fun logout() {
        val confirmLogoutText = resources.getString(R.string.logout)
        showSafely(DialogUtils.makeConfirmDialog(this, R.string.confirm_logout, confirmLogoutText) { dialog, id ->
            dialog.cancel()
            UserUtils.logout(this)
        },
            this)
    }

    // Permission check functions
    // ------------------------------
    fun permissionValidate() {
        // Rebuilt on each call. The same array is passed both to the validator and to the request.
        permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
        )

        // Check system permission required for app
        if (!permissionsRequested && !Utils.systemPermissionValidator(this, permissions)) {
            // The flag is set before the request so that the onResume triggered after the system
            // permission dialog closes does not ask again. Request code 3 matches the check in
            // onRequestPermissionsResult.
            permissionsRequested = true
            ActivityCompat.requestPermissions(this, permissions, 3)
        }
    }
}
