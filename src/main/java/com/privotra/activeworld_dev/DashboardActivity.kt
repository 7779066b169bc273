/*
 * Runs the dashboard screen: it binds views and sets the powered-by label once on create, then
 * refetches the user on every resume. A successful fetch rebuilds the rows, the sidebar menu and
 * its header, and runs the permission check. A failed fetch leaves the screen as it was and shows
 * an alert. skipPermissionCheck links the permission result to the next load, so the resume that
 * follows the system dialog does not ask again. Back goes to the home screen, and logout needs a
 * confirmation first.
 */
package com.privotra.activeworld_dev

import android.Manifest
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
import com.privotra.activeworld_dev.api.LoginAPIConstants
import com.privotra.activeworld_dev.models.Address
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.PermissionUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class DashboardActivity : AppCompatActivity() {
    /**
     * String resource ids for a customer's dashboard rows, handed to DashboardAdapter in this
     * order.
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
     * Staff rows, used instead of the customer rows whenever UserUtils.isStaff is true.
     */
    val staffButtonText = arrayOf(
        R.string.welcome,
        R.string.instructor_schedule
    )

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: DashboardAdapter

    /**
     * welcomeText is rebuilt on each successful load. avatarPath is set only when the profile has
     * a picture, so otherwise it keeps its earlier value.
     */
    var welcomeText = ""
    var avatarPath = ""

    lateinit var animationPlaceholderWelcomeLabel: TextView
    lateinit var poweredByLabel: TextView
    lateinit var placeHolderAvatarView: ImageView
    lateinit var drawerLayout: DrawerLayout
    lateinit var hamburgeButton: ImageView
    /**
     * Assigned only inside setupSidebar, so it must not be read before a load has succeeded.
     */
    lateinit var sidebar: NavigationView

    /**
     * Filled by permissionValidate just before it checks and requests the permissions.
     */
    lateinit var permissions: Array<String>

    /**
     * Set when a permission result arrives, so the resume that follows the request does not ask
     * again at once.
     */
    private var skipPermissionCheck = false

    /**
     * Cleared and refilled on every successful load; if the user is neither staff nor customer, it
     * stays empty and the list shows no rows.
     */
    var textResIds = ArrayList<Int>()

    /**
     * Stays empty until the first successful load; the students menu entry passes it on.
     */
    var profileJsonString: String = ""

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        ViewUtils.applyEdgeToEdgeInsets(this)
        animationPlaceholderWelcomeLabel = findViewById(R.id.place_holder_welcome_label)
        poweredByLabel = findViewById(R.id.powered_by_label)
        hamburgeButton = findViewById(R.id.hamburger_btn)
        hamburgeButton.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        placeHolderAvatarView = findViewById(R.id.place_holder_avatar_view)
        drawerLayout = findViewById(R.id.drawer_layout)
        recyclerView = findViewById(R.id.recycler_view_1)

        // loadUI only needs poweredByLabel, so it can run here; the user data waits for onResume.
        loadUI()

    }

    @Override
    override fun onRequestPermissionsResult(requestCode:Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permissions reported back are checked again so the explain dialog gets only those
        // still denied.
        val deniedPermission = PermissionUtils.checkPermissions(this, permissions.asList().toTypedArray())
        // Request code 3 is the one permissionValidate uses, so results from other requests are
        // ignored.
        if(requestCode == 3) {
            skipPermissionCheck = true
            // An empty grantResults, as from an interrupted request, is treated the same as a
            // denial.
            if(grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }){
                PermissionUtils.displayPermissionExplainDialog(this, deniedPermission);
            }
        }
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return to this screen, so the profile and menus reflect
        // the latest server data.
        loadData()

    }

    /**
     * Sends the user to the launcher home instead of calling super, so this activity is not
     * finished and stays in the back stack.
     */
    override fun onBackPressed() {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(startMain)
    }

    fun loadUI() {
        val sharedPref = Utils.getSharedPreferences(this)

        val poweredByText = sharedPref.getString("app-powered-by", "")
        // The "" default keeps the value non-null for the !!. An empty value hides the label but
        // keeps its space in the layout.
        if (poweredByText!!.isEmpty()) {
            poweredByLabel.visibility = View.INVISIBLE
        } else {
            poweredByLabel.text = "Powered By ${sharedPref.getString("app-powered-by", "")}"
        }

    }

    fun loadData() {
        UserUtils.fetchUserData(this) { result, success, error, message ->
            runOnUiThread {
                // Nothing on screen changes unless the fetch succeeded with no error and a result,
                // so earlier content stays as it was. A failed fetch shows an alert.
                if (success == true && error == null) {
                    if (result != null) {
                        // Runs only after a successful fetch with a result.
                        permissionValidate()
                        val profileJSON = result.optJSONObject(LoginAPIConstants.PROFILE)
                        val firstName = profileJSON.optString(NetworkConstants.FIRST_NAME, "", "")
                        val avatar = profileJSON.optString(NetworkConstants.PROFILE_PIC, "", "")
                        profileJsonString = profileJSON.toString()

                        // With an empty first name, the label becomes the welcome string plus a
                        // trailing space.
                        welcomeText =  resources.getString(R.string.welcome) + " " + firstName
                        animationPlaceholderWelcomeLabel.text = welcomeText
                        textResIds.clear()

                        // Staff is tested first, so a result that counts as both staff and
                        // customer gets the staff rows and no stored address.
                        val isStaff = UserUtils.isStaff(result)
                        if(isStaff){
                            textResIds.addAll(staffButtonText)
                        } else if(UserUtils.isCustomer(result)){
                            textResIds.addAll(customerButtonText)
                            val addressObject = profileJSON.optJSONObject(NetworkConstants.ADDRESS)
                            if(addressObject != null){
                                val add1 = addressObject.optString(NetworkConstants.ADDRESS_1, "", "")
                                val add2 = addressObject.optString(NetworkConstants.ADDRESS_2, "", "")
                                val add3 = addressObject.optString(NetworkConstants.ADDRESS_3, "", "")
                                val city = addressObject.optString(NetworkConstants.CITY, "", "")
                                val state = addressObject.optString(NetworkConstants.STATE, "", "")
                                val postcode = addressObject.optString(NetworkConstants.POSTCODE, "", "")
                                val country = addressObject.optString(NetworkConstants.COUNTRY, "", "")
                                // Stored in UserUtils.currentUserAddress for use outside this
                                // screen; when the profile has no address object, the previous
                                // value is left in place.
                                val address = Address()
                                address.address1 = add1
                                address.address2 = add2
                                address.address3 = add3
                                address.city = city
                                address.state = state
                                address.country = country
                                address.postalCode = postcode
                                UserUtils.currentUserAddress = address
                            }
                        }

                        setupSidebar(isStaff)

                        // A new adapter is built from textResIds on every load.
                        adapter = DashboardAdapter(this, textResIds)
                        recyclerView.adapter = adapter
                        recyclerView.layoutManager = LinearLayoutManager(this)
                        adapter.notifyDataSetChanged()

                        val headerView = sidebar.getHeaderView(0)
                        val imageView = headerView.findViewById<ImageView>(R.id.avatar_view)
                        val usernameTV = headerView.findViewById<TextView>(R.id.username)

                        usernameTV.text = firstName

                        // An empty avatar shows the bundled blank image. Otherwise the processed
                        // URL is loaded with its cache cleared so a changed picture appears, and
                        // the blank image is the fallback on error.
                        if (avatar.isEmpty()) {
                            imageView.setImageResource(R.drawable.blank_avatar)
                        } else {
                            avatarPath = Utils.processUrl(avatar)
                            Picasso.get()
                                .load(avatarPath)
                                .clearCache()
                                .error(R.drawable.blank_avatar)
                                .resizeWithWidthResId(R.dimen.class_image_size)
                                .into(imageView)
                        }


                    }
                } else if (!message.isNullOrEmpty()) {
                    DialogUtils.makeAlertDialog(this, message).showSafely(this)
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }

    /**
     * Sets up the custom action bar: its left button is sized to its content and opens the drawer,
     * and its back button is removed from the layout.
     */
    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.dashboard)
        val actionBarView = actionBar.customView

        val hamburgeButton = actionBarView.findViewById<Button>(R.id.btn_left)
        hamburgeButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

        hamburgeButton.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }

        hamburgeButton.visibility = View.VISIBLE
        val backButton = actionBarView.findViewById<View>(R.id.btn_back)
        backButton.visibility = View.GONE
    }


    /**
     * Chooses the drawer menu by role and sets its item listener again on every load. In each
     * branch, a selected item maps to an Intent or to null; null means no screen is started. The
     * drawer closes either way, and returning true marks the item as handled.
     */
    fun setupSidebar(isStaff:Boolean) {
        sidebar = findViewById(R.id.sidebar_customer)
        if (isStaff) {
            // Clearing first keeps repeated loads from appending a second copy of the staff items.
            // The customer branch keeps the menu that is already on the view.
            sidebar.menu.clear()
            sidebar.inflateMenu(R.menu.sidebar_staff_drawer_view)
            sidebar.setNavigationItemSelectedListener { menuItem ->
                val nextIntent = when (menuItem.itemId) {
                    R.id.drawer_staff_my_profile -> {
                        Intent(this, EditProfileActivity::class.java)
                    }

                    R.id.drawer_staff_my_schedule -> {
                        Intent(this, MyScheduleActivity::class.java)
                    }

                    R.id.drawer_staff_logout -> {
                        logout()
                        null
                    }

                    else -> {
                        null
                    }
                }

                nextIntent?.let {
                    startActivity(it)
                }

                // Close the drawer after selection
                drawerLayout.closeDrawers()
                true

            }
        } else {
            sidebar.setNavigationItemSelectedListener { menuItem ->
                val nextIntent = when (menuItem.itemId) {
                    R.id.drawer_my_profile -> {
                        Intent(this, EditProfileActivity::class.java)
                    }

                    R.id.drawer_students -> {
                        // The student list receives the cached profile JSON and runs in normal
                        // mode.
                        val studentsIntent = Intent(this, StudentListActivity::class.java)
                        studentsIntent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
                        studentsIntent.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_NORMAL)
                        studentsIntent
                    }
                    R.id.drawer_relatives -> {
                        Intent(this, MyRelativesActivity::class.java)
                    }
                    R.id.drawer_my_schedule -> {
                        Intent(this, MyScheduleActivity::class.java)
                    }
                    R.id.drawer_my_billing_details -> {
                        Intent(this, BillingDetailsActivitiy::class.java)
                    }
                    R.id.drawer_debit_payment -> {
                        Intent(this, DirectDebitSummaryActivity::class.java)
                    }
                    R.id.drawer_payment -> {
                        // Payment has no screen yet; it only shows a coming-soon alert.
                        val builder =
                            DialogUtils.makeAlertDialog(this, R.string.coming_soon, R.string.payment_summary)
                        builder.showSafely(this)
                        null
                    }
                    R.id.drawer_logout -> {
                        logout()
                        null
                    }

                    else -> {
                        null
                    }
                }

                nextIntent?.let {
                    startActivity(it)
                }

                // Close the drawer after selection
                drawerLayout.closeDrawers()
                true
            }
        }
    }

    /**
     * Asks for confirmation first. On confirm, the dialog is cancelled and then UserUtils.logout
     * runs, so no session is cleared before confirmation.
     */
    fun logout() {
        val builder =
            DialogUtils.makeConfirmDialog(
                this,
                R.string.confirm_logout,
                resources.getString(R.string.logout)
            ) { dialog, _ ->
                dialog.cancel()
                UserUtils.logout(this)
            }
        builder.showSafely(this)
    }

    fun permissionValidate(){
        // Checked on successful loads, so a denied request is asked again on a later resume.
        if (skipPermissionCheck) {
            // The flag covers only one load, so a denied request is raised again on the next
            // successful load after that.
            skipPermissionCheck = false
            return
        }
        permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
        )

        // The request is made only if the validator reports that something is missing, using the
        // same code 3 that onRequestPermissionsResult checks for.
        val valid = Utils.systemPermissionValidator(this, permissions)
        if (!valid) {
            ActivityCompat.requestPermissions(this, permissions, 3)
        }
    }

}
