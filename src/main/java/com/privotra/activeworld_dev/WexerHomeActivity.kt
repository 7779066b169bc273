/*
 * Hosts a screen with three bottom-bar tabs, each backed by its own navigation host container and
 * NavController, plus a home item that closes the screen. onCreate calls loadData, which fetches
 * the membership and then the category and class lists, and only then calls loadUi to set each
 * tab's graph with its start arguments and wire the bottom bar. Switching tabs only toggles the
 * visibility of the three container views, so every tab keeps its own back stack. The history and
 * favourites tabs are refilled on selection by matching server tag ids against allClasses. Back
 * presses pop the visible tab's stack before falling back to the default behaviour.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privotra.activeworld_dev.api.WexerAPI
import com.privotra.activeworld_dev.fragments.FilterSettingsFragment
import com.privotra.activeworld_dev.fragments.WexerClassDetailsFragment
import com.privotra.activeworld_dev.fragments.WexerClassFinderFragment
import com.privotra.activeworld_dev.fragments.WexerClassListFragment
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.models.WexerCategory
import com.privotra.activeworld_dev.models.WexerClass
import com.privotra.activeworld_dev.models.WexerFavouriteHistory
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.FragmentOnBackPressedListener
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class WexerHomeActivity : AppCompatActivity() {

    /**
     * All three controllers stay null until loadUi runs, and loadUi is never reached when the
     * membership request fails, so every use goes through a null-safe call.
     */
    var classFinderNavController: NavController? = null
    var historyNavController: NavController? = null
    var favouritesNavController: NavController? = null

    /**
     * Maps each tab's bottom-bar item id to the start destination of that tab's graph, which
     * onPopBackStack uses to tell whether a tab is at its root; history and favourites share the
     * same list fragment as their root.
     */
    val rootFragmentIdMap = hashMapOf(
        Pair(R.id.class_finder, R.id.wexerClassFinderFragment),
        Pair(R.id.history, R.id.wexerClassListFragment),
        Pair(R.id.favourites, R.id.wexerClassListFragment),
    )

    /**
     * True when the membership request returned at least one membership; it disables the history
     * and favourites tabs in loadUi and short-circuits openOnlineClasses, openHistoryClasses and
     * openFavouriteClasses.
     */
    var hasMembeship = false

    /**
     * After a successful load, index 0 is always the local "View All" entry, followed by the
     * server categories in response order, so category indexes passed to openOnlineClasses count
     * that entry.
     */
    val categories = ArrayList<WexerCategory>()
    /**
     * Full class list from the server; history and favourites are built from it by tag and
     * category lists by name, so they are empty until it is filled.
     */
    val allClasses = ArrayList<WexerClass>()

    /**
     * Both lists are empty when loadUi first passes them to their tab graphs and are refilled only
     * by openFavouriteClasses and openHistoryClasses.
     */
    val favouriteClasses = ArrayList<WexerClass>()
    val historyClasses = ArrayList<WexerClass>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wexer_home)
        ViewUtils.applyEdgeToEdgeInsets(this)

        loadData()
    }

    /**
     * Results are forwarded only to the current fragment of the class finder tab's navigation
     * host, whichever tab is visible.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val currentNavFragment = supportFragmentManager.findFragmentById(
            R.id.classFinderTabContainer
        )
        val currentTabContainerFragment = currentNavFragment?.childFragmentManager?.primaryNavigationFragment

        // When there is no container fragment, its child manager is not reached, so the second
        // check alone would also be false in that case.
        if (currentNavFragment != null && currentTabContainerFragment != null)
            currentTabContainerFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A true result means the visible tab consumed the press; otherwise the default handling runs,
     * which closes this screen.
     */
    override fun onBackPressed() {
        if (onPopBackStack()) return

        super.onBackPressed()
    }

    /**
     * Returns false, leaving the press to the activity, when no tab controller exists, the
     * selected item has no root entry, or the tab already shows its root. Otherwise it returns
     * true at once, even when a listener fragment defers the pop to its callback or never runs it.
     */
    fun onPopBackStack(): Boolean {
        val currentNavController = getCurrentNavController() ?: return false
        val tabId = getCurrentTabId()

        val rootFragmentId: Int = rootFragmentIdMap[tabId] ?: return false

        if (currentNavController.currentDestination?.id == rootFragmentId)
            return false

        val currentTabContainerId = getCurrentTabContainerId() ?: return false

        val currentNavFragment = supportFragmentManager.findFragmentById(
            currentTabContainerId
        )
        val currentTabContainerFragment = currentNavFragment?.childFragmentManager?.primaryNavigationFragment

        // A fragment implementing the listener decides whether and when the pop happens by running
        // the given block.
        if (currentTabContainerFragment is FragmentOnBackPressedListener) {
            currentTabContainerFragment.fragmentOnBackPressed {
                currentNavController.popBackStack()
            }
        }
        else {
            currentNavController.popBackStack()
        }

        return true
    }


    /**
     * Runs the two requests in sequence on one progress dialog; the classes request starts only
     * after the membership request succeeds. Each callback switches to the UI thread before
     * touching views or the shared lists. A non-empty error message is checked before the
     * exception, so a message takes precedence.
     */
    fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return
        
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "",true, true)
        WexerAPI.fetchWexerMembership(this) { memberships, membershipError, errorMsgMembershipRequest ->
            runOnUiThread(Runnable {
                // Returning here skips loadUi entirely, so no tab graph is set and the bottom bar
                // has no listener.
                if (errorMsgMembershipRequest.isNotEmpty()) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, errorMsgMembershipRequest)
                        .showSafely(this)
                    return@Runnable
                }
                if (membershipError != null) {
                    progressDialog?.cancelSafely()
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                        .showSafely(this)
                    return@Runnable
                }

                // Any non-empty membership list counts, e.g. one membership of any kind gives
                // true.
                hasMembeship = !memberships.isEmpty()

                // Nested so that hasMembeship is already set when loadUi reads it after this
                // request completes.
                WexerAPI.loadWexerClasses(
                    this
                ) { categoriesResponse: ArrayList<WexerCategory>,
                    classesResponse: ArrayList<WexerClass>,
                    responseError: Exception?, errorMsg: String ->

                    runOnUiThread(Runnable {
                        progressDialog?.cancelSafely()
                        if (errorMsg.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(this, errorMsg)
                                .showSafely(this)
                        }
                        else {
                            if (responseError != null) {
                                DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                                    .showSafely(this)
                            }
                            else {
                                // The drawable given here is what getClassesByCategory checks to
                                // return every class.
                                val viewAll = WexerCategory("View All", R.drawable.wexer_category_view_all)

                                // Clearing first keeps a repeated load from duplicating entries.
                                this.categories.clear()
                                this.categories.add(viewAll)
                                this.categories.addAll(categoriesResponse)

                                this.allClasses.clear()
                                this.allClasses.addAll(classesResponse)
                            }
                        }

                        // Reached on success and on both classes-request errors, so on error the
                        // tabs are built from whatever the lists held before, usually empty.
                        loadUi()
                    })
                }
            })
        }
        
    }

    /**
     * Must run after the layout is set and the lists are filled, since each tab's start arguments
     * are built from the current lists. It finishes by selecting the class finder item so its
     * listener hides the other two tabs.
     */
    fun loadUi() {
        classFinderNavController = findNavController(R.id.classFinderTabContainer)
        historyNavController = findNavController(R.id.historyTabContainer)
        favouritesNavController = findNavController(R.id.favouritesTabContainer)

        classFinderNavController?.let { navController ->
            val graphResId = R.navigation.wexer_class_finder_tab

            val args = Bundle()
            args.putSerializable(WexerClassFinderFragment.EXTRA_CATEGORIES, categories)
            args.putInt(WexerClassListFragment.EXTRA_TAB_ID, R.id.class_finder)

            // The bundle becomes the arguments of the graph's start destination.
            navController.setGraph(graphResId, args)
        }

        historyNavController?.let { navController ->
            val graphResId = R.navigation.wexer_history_favourites_tab

            val args = Bundle()
            // Empty at this point; the list is filled the first time the tab is selected while it
            // shows its root list.
            args.putSerializable(WexerClassListFragment.EXTRA_CLASSES, historyClasses)
            args.putString(WexerClassListFragment.EXTRA_TOP_TITLE, getString(R.string.history))
            args.putInt(WexerClassListFragment.EXTRA_TAB_ID, R.id.history)

            navController.setGraph(graphResId, args)
        }

        favouritesNavController?.let { navController ->
            val graphResId = R.navigation.wexer_history_favourites_tab

            val args = Bundle()
            args.putSerializable(WexerClassListFragment.EXTRA_CLASSES, favouriteClasses)
            args.putString(WexerClassListFragment.EXTRA_TOP_TITLE, getString(R.string.favourites))
            args.putInt(WexerClassListFragment.EXTRA_TAB_ID, R.id.favourites)

            navController.setGraph(graphResId, args)
        }

        // Returning true keeps the tapped item highlighted in every branch, including history or
        // favourites without a membership, where no container is shown.
        this.findViewById<BottomNavigationView>(R.id.bottomBar)
            .setOnItemSelectedListener { item: MenuItem ->

                if (item.itemId == R.id.home) {
                    this.finish()
                }
                else if (item.itemId == R.id.class_finder) {
                    // Views are hidden rather than fragments replaced, so each tab keeps its
                    // navigation state across switches.
                    supportFragmentManager.findFragmentById(R.id.classFinderTabContainer)?.view?.visibility = View.VISIBLE
                    supportFragmentManager.findFragmentById(R.id.historyTabContainer)?.view?.visibility = View.GONE
                    supportFragmentManager.findFragmentById(R.id.favouritesTabContainer)?.view?.visibility = View.GONE
                }
                else if (item.itemId == R.id.history) {
                    if (this.hasMembeship) {
                        supportFragmentManager.findFragmentById(R.id.classFinderTabContainer)?.view?.visibility = View.GONE
                        supportFragmentManager.findFragmentById(R.id.historyTabContainer)?.view?.visibility = View.VISIBLE
                        supportFragmentManager.findFragmentById(R.id.favouritesTabContainer)?.view?.visibility = View.GONE

                        // A refetch happens only when the tab shows its root list; if the user is
                        // deeper, such as on class details, that screen stays as it was.
                        if (this.historyNavController?.currentDestination?.id == R.id.wexerClassListFragment) {
                            openHistoryClasses()
                        }
                    }
                }
                else if (item.itemId == R.id.favourites) {
                    if (this.hasMembeship) {
                        supportFragmentManager.findFragmentById(R.id.classFinderTabContainer)?.view?.visibility = View.GONE
                        supportFragmentManager.findFragmentById(R.id.historyTabContainer)?.view?.visibility = View.GONE
                        supportFragmentManager.findFragmentById(R.id.favouritesTabContainer)?.view?.visibility =
                            View.VISIBLE

                        if (this.favouritesNavController?.currentDestination?.id == R.id.wexerClassListFragment) {
                            openFavouriteClasses()
                        }
                    }
                }

                true
            }

        // Setting the selection runs the listener above, which is what makes the class finder
        // container the only visible one on first load.
        this.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.class_finder

        // Disabled items cannot be selected, so the listener's membership checks only matter if
        // these items are enabled elsewhere.
        if (!this.hasMembeship) {
            this.findViewById<BottomNavigationView>(R.id.bottomBar).menu
                .findItem(R.id.history).isEnabled = false

            this.findViewById<BottomNavigationView>(R.id.bottomBar).menu
                .findItem(R.id.favourites).isEnabled = false
        }
    }

    /**
     * Does nothing without a membership or when the index is out of range. Index 0, the "View All"
     * entry, lists every class, and index 2 lists classes of the second server category. The list
     * is always pushed onto the class finder tab, whichever tab is visible.
     */
    fun openOnlineClasses(categoryIndex: Int) {
        if (!hasMembeship) return

        val initialCategory = this.categories.getOrNull(categoryIndex) ?: return
        val categoryClasses = getClassesByCategory(initialCategory)

        this.classFinderNavController?.let { navController ->
            val destinationId = R.id.wexerClassListFragment

            val args = Bundle()
            args.putSerializable(WexerClassListFragment.EXTRA_CATEGORIES, this.categories)
            args.putSerializable(WexerClassListFragment.EXTRA_CLASSES, categoryClasses)
            args.putString(WexerClassListFragment.EXTRA_TOP_TITLE, getString(R.string.online_classes))
            args.putBoolean(WexerClassListFragment.EXTRA_HAS_CATEGORY_BAR, true)
            args.putInt(WexerClassListFragment.EXTRA_TAB_ID, R.id.class_finder)
            args.putInt(WexerClassListFragment.EXTRA_CATEGORY_INDEX, categoryIndex)

            navController.navigate(destinationId, args)
        }

    }

    /**
     * Each history entry adds every class in allClasses whose tag equals its tag id, in history
     * order. For entries tagged A, B, A, with one class tagged A and none tagged B, the list
     * becomes A, A: repeats duplicate and unmatched ids drop out.
     */
    fun openHistoryClasses() {
        if (!hasMembeship) return

        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "",true, true)
        WexerAPI.getWexerFavHistoryBasedOnFilters(
            this,
            WexerAPI.FOR_HISTORY) { historyApiData: ArrayList<WexerFavouriteHistory>,
                                    error: Exception?, errorMsg: String ->

            runOnUiThread(Runnable {
                progressDialog?.cancelSafely()
                if (errorMsg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMsg)
                        .showSafely(this)
                }
                else {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                    }
                    else {
                        this.historyClasses.clear()

                        for (historyData in historyApiData) {
                            val matchingClasses = this.allClasses.filter { wexerClass ->
                                wexerClass.tag == historyData.tagId
                            }

                            this.historyClasses.addAll(matchingClasses)
                        }

                        // A new root list with the new classes replaces the tab's back stack
                        // (setting the same graph again would keep the old list).
                        this.historyNavController?.let { navController ->
                            val args = Bundle()
                            args.putSerializable(WexerClassListFragment.EXTRA_CLASSES, this.historyClasses)
                            args.putString(
                                WexerClassListFragment.EXTRA_TOP_TITLE,
                                getString(R.string.history)
                            )
                            args.putInt(WexerClassListFragment.EXTRA_TAB_ID, R.id.history)

                            // Popping inclusively removes the previous list fragment before the
                            // new one is pushed, so the tab's stack holds a single root list.
                            navController.navigate(R.id.wexerClassListFragment, args, NavOptions.Builder().setPopUpTo(R.id.wexerClassListFragment, true).build())
                        }
                    }
                }
            })
        }

    }

    /**
     * Mirrors openHistoryClasses for the favourites request type, list and tab, with the same tag
     * matching and back-stack replacement.
     */
    fun openFavouriteClasses() {
        if (!hasMembeship) return

        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "",true, true)
        WexerAPI.getWexerFavHistoryBasedOnFilters(
            this,
            WexerAPI.FOR_FAVOURITE) { favouriteApiData: ArrayList<WexerFavouriteHistory>,
                                    error: Exception?, errorMsg: String ->

            runOnUiThread(Runnable {
                progressDialog?.cancelSafely()
                if (errorMsg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMsg)
                        .showSafely(this)
                }
                else {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                    }
                    else {
                        this.favouriteClasses.clear()

                        for (favData in favouriteApiData) {
                            val matchingClasses = this.allClasses.filter { wexerClass ->
                                wexerClass.tag == favData.tagId
                            }

                            this.favouriteClasses.addAll(matchingClasses)
                        }

                        this.favouritesNavController?.let { navController ->
                            val args = Bundle()
                            args.putSerializable(WexerClassListFragment.EXTRA_CLASSES, this.favouriteClasses)
                            args.putString(
                                WexerClassListFragment.EXTRA_TOP_TITLE,
                                getString(R.string.favourites)
                            )
                            args.putInt(WexerClassListFragment.EXTRA_TAB_ID, R.id.favourites)

                            // As for history, the inclusive pop leaves the new favourites list as
                            // the tab's only root entry.
                            navController.navigate(R.id.wexerClassListFragment, args, NavOptions.Builder().setPopUpTo(R.id.wexerClassListFragment, true).build())
                        }
                    }
                }
            })
        }

    }

    /**
     * Opens a separate activity with startActivity, not for a result, so onActivityResult receives
     * nothing from it; it gets the current tab id from the bottom bar selection.
     */
    fun openFilterSettings(filterSettings: ArrayList<FilterSetting>) {
        val intent = Intent(this, FilterSettingsActivity::class.java)
        intent.putExtra(FilterSettingsFragment.EXTRA_FILTER_SETTINGS, filterSettings)
        intent.putExtra(FilterSettingsFragment.EXTRA_TOP_TITLE, "Filter")
        intent.putExtra(FilterSettingsFragment.EXTRA_HAS_HORIZONTAL_BAR, false)
        intent.putExtra(FilterSettingsFragment.EXTRA_TAB_ID, getCurrentTabId())
        intent.putExtra(FilterSettingsFragment.EXTRA_HAS_CENTRE_LOGO, false)
        startActivity(intent)
    }

    /**
     * Pushes the details onto whichever tab is selected, so details opened from favourites stay in
     * the favourites stack; nothing happens when no tab controller exists.
     */
    fun openClassDetails(wexerClass: WexerClass) {
        getCurrentNavController()?.let { navController ->
            val destinationId = R.id.wexerClassDetailsFragment

            val args = Bundle()
            args.putInt(WexerClassDetailsFragment.EXTRA_TAB_ID, getCurrentTabId())
            args.putSerializable(WexerClassDetailsFragment.EXTRA_CLASS, wexerClass)

            navController.navigate(destinationId, args)
        }
    }

    /**
     * Always returns a new list, so the caller's list can be changed without touching allClasses.
     * Other categories match by exact name equality, e.g. category "Yoga" keeps only classes whose
     * category is exactly "Yoga".
     */
    fun getClassesByCategory(category: WexerCategory): ArrayList<WexerClass> {
        val classesInCategory = ArrayList<WexerClass>()

        // The "View All" category is recognised by its thumbnail
        if (category.thumbnailResId == R.drawable.wexer_category_view_all) {
            classesInCategory.addAll(this.allClasses)
        }
        else {
            val matchingClasses = this.allClasses.filter { wexerClass ->
                wexerClass.category == category.name
            }

            classesInCategory.addAll(matchingClasses)
        }

        return classesInCategory
    }

    /**
     * True whenever the tab is not showing its root. A null controller also gives true, since a
     * null destination id never equals the root id; unknown tab ids give false.
     */
    fun isBackButtonShown(tabId: Int): Boolean {
        if (tabId == R.id.class_finder) {
            return if (this.classFinderNavController?.currentDestination?.id == R.id.wexerClassFinderFragment)
                false
            else
                true
        }
        else if (tabId == R.id.history) {
            return if (this.historyNavController?.currentDestination?.id == R.id.wexerClassListFragment)
                false
            else
                true
        }
        else if (tabId == R.id.favourites) {
            return if (this.favouritesNavController?.currentDestination?.id == R.id.wexerClassListFragment)
                false
            else
                true
        }

        return false
    }

    /**
     * Returns null for any item other than the three tabs, such as home, and callers then do
     * nothing.
     */
    fun getCurrentNavController() : NavController? {
        val tabId = getCurrentTabId()
        if (tabId == R.id.class_finder) {
            return this.classFinderNavController
        }
        else if (tabId == R.id.history) {
            return this.historyNavController
        }
        else if (tabId == R.id.favourites) {
            return this.favouritesNavController
        }

        return null
    }

    /**
     * Returns null for any item other than the three tabs.
     */
    fun getCurrentTabContainerId() : Int? {
        val tabId = getCurrentTabId()
        if (tabId == R.id.class_finder) {
            return R.id.classFinderTabContainer
        }
        else if (tabId == R.id.history) {
            return R.id.historyTabContainer
        }
        else if (tabId == R.id.favourites) {
            return R.id.favouritesTabContainer
        }

        return null
    }

    /**
     * The bottom bar selection is the single source for which tab is current; all tab lookups
     * above derive from it.
     */
    fun getCurrentTabId() : Int {
        return this.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId
    }

}
