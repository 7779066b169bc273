/*
 * Shows the sessions a user can book for one day at one centre, fetched page by page as the list
 * is scrolled. The data path begins in onCreate, which builds the class-type options from
 * permissions and reads the launch extras. loadData then fetches the dropdowns, picks the centre
 * and runs setupWithDropdownData, which fetches staff and then programs, activities and levels
 * before calling loadClassInstances. loadClassInstances turns the selection indexes and the filter
 * settings into a query, appends or replaces the results, and then rebuilds filterSettings. The
 * filter screen runs in a separate activity and talks back only through static callbacks:
 * onFilterSettingOptionChanged edits tempFilterSettings, and onFinalizeFilter commits them and
 * reloads from page 0. The selection indexes, lazyLoadingPage, isLazyLoading and the three
 * dropdown lists are shared state that almost every method reads.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.privotra.activeworld_dev.adapters.AWHorizontalCalendarAdapter
import com.privotra.activeworld_dev.api.BookSessionAPI
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.SessionDetailsDialog3
import com.privotra.activeworld_dev.fragments.FilterSettingOptionsFragment
import com.privotra.activeworld_dev.fragments.FilterSettingsFragment
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.models.FilterSettingOption
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.HorizontalListView
import com.privotra.primelane.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class BookSessionActivity3 : AppCompatActivity() {
    /**
     * isNeedReload lives in the companion object, so other screens can set it through
     * setNeedReload without holding this activity. onResume consumes it by clearing it and
     * reloading from page 0.
     */
    companion object {
        var isNeedReload = false
            private set
        fun setNeedReload(value: Boolean) { isNeedReload = value }

        /**
         * Keys for launch extras. The preselected start time is read as a serialized Calendar and
         * the preselected class types as a serialized Array<String>. The quick-search keys are
         * read as ints defaulting to 0, and IS_FROM_QUICK_SEARCH is read as a boolean defaulting
         * to false.
         */
        val EXTRA_PRESELECTED_ACTIVITY_NAME = "EXTRA_PRESELECTED_ACTIVITY_NAME"
        val EXTRA_PRESELECTED_START_TIME = "EXTRA_PRESELECTED_START_TIME"
        val EXTRA_PRESELECTED_CLASS_TYPE = "EXTRA_PRESELECTED_CLASS_TYPE"
        val QUICK_SEARCH_CENTRE_ID = "QUICK_SEARCH_CENTRE_ID"
        val QUICK_SEARCH_ACTIVITY_ID = "QUICK_SEARCH_ACTIVITY_ID"
        val QUICK_SEARCH_PROGRAM_ID = "QUICK_SEARCH_PROGRAM_ID"
        val QUICK_SEARCH_LEVEL_ID = "QUICK_SEARCH_LEVEL_ID"
        val QUICK_SEARCH_CLASS_HEADER_ID = "QUICK_SEARCH_CLASS_HEADER_ID"
        val IS_FROM_QUICK_SEARCH = "IS_FROM_QUICK_SEARCH"
    }

    /**
     * The adapter is built over the very list object held in classInstances. The list is therefore
     * only ever cleared and refilled in place; assigning a new list to classInstances would leave
     * the adapter showing the old one.
     */
    lateinit var adapter: SessionAdapter3
    var horizontalCalendarAdapter: AWHorizontalCalendarAdapter? = null

    /**
     * These are positions in activityDropdown, programDropdown and UserUtils.centres. Position 0
     * of the activity and program lists is the "All" entry that setupDropdownData prepends.
     * onFinalizeFilter can store -1 here, so every read goes through getOrNull and falls back to
     * id 0.
     */
    var selectedActivityIndex = 0
    var selectedProgramIndex = 0
    var selectedCentreIndex = 0

    val activityDropdown = arrayListOf<ActivityDropdown>()
    val programDropdown = arrayListOf<ProgramDropdown>()
    val levelDropdown = arrayListOf<LevelDropdown>()
    /**
     * Each option's value, such as "30-44", is sent to the class query unchanged as the duration
     * string.
     */
    val durationFilterOptions = arrayOf(
        FilterSettingOption("Less then 30", "0-29", "min"),
        FilterSettingOption("30 - 45", "30-44", "min"),
        FilterSettingOption("45 - 60", "45-60", "min"),
        FilterSettingOption("More than 60", "60-120", "min")
    )
    /**
     * Filled in onCreate from the user's permissions. These option objects are added into the
     * "Types" filter setting, and their count decides whether a selection means "all types".
     */
    val classTypeFilterOptions = arrayListOf<FilterSettingOption>()
    val staffFilterOptions = arrayListOf<FilterSettingOption>()
    /**
     * onFinalizeFilter sets this so the load it triggers does not rebuild filterSettings over the
     * settings just committed. The flag is cleared once that load succeeds.
     */
    var isAfterFinalizeFilter = false
    var preselectedStartTime: Calendar? = null
    var currencySymbol = "$"
    var quickSearchCentreId = 0
    var quickSearchActivityId = 0
    var quickSearchProgramId = 0
    var quickSearchLevelId = 0
    var quickSearchClassHeaderId = 0
    var preselectedActivityName = ""

    var isShowAllClasses = true

    /**
     * Page 0 replaces the list, and a positive page appends to it. -1 means the last page came
     * back empty, and doLazyLoading stops until something resets this to 0. Example: after pages
     * 0, 1 and 2 have loaded, page 3 returns nothing, so the value becomes -1.
     */
    var lazyLoadingPage = 0
    /**
     * Makes lazy loading edge-triggered: onScroll fires many times while the bottom stays visible,
     * but only the first of those calls starts a load.
     */
    var isListViewBottomReached = false
    /**
     * True only while a next-page request is running. While it is set, the full progress dialog
     * and the scroll-to-top are skipped, and doLazyLoading refuses to start a second request.
     */
    var isLazyLoading = false
    var isFromQuickSearch = false

    /**
     * Fetched once by loadStudents. A booking is refused while this list is empty.
     */
    val students = arrayListOf<Student>()
    var classInstances = arrayListOf<ClassInstance>()
    /**
     * Classes returned but not bookable. They are never listed; they only decide which empty-state
     * placeholder appears.
     */
    var unbookableClasses = arrayListOf<ClassInstance>()

    var isWaitlistEnabled = false

    //Filter
    val filterSettings = arrayListOf<FilterSetting>()
    val tempFilterSettings = arrayListOf<FilterSetting>()

    var loadMoreCount = 0

    /**
     * The levels narrowed by the current activity and program. Option i of the "Level" filter
     * stands for entry i here, so this list and those options must be rebuilt together.
     */
    val filteredLevelDropdown = arrayListOf<LevelDropdown>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_session3)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // Clears the static flag so that the first onResume does not start a second load on top of
        // the one that loadData begins.
        isNeedReload = false

        isWaitlistEnabled = UserUtils.permissions.contains("waitlist-session")

        // The "Types" options exist only when the user has both "book-session" and "upfront".
        // Example: permissions "book-session", "upfront" and "creche" give a single "Creche"
        // option; without "upfront" the list stays empty.
        this.classTypeFilterOptions.clear()
        if (UserUtils.permissions.containsAll(arrayListOf("book-session", "upfront"))) {
            if (UserUtils.permissions.contains("group-fitness")) {
                this.classTypeFilterOptions.add(FilterSettingOption("Group Fitness"))
            }
            if (UserUtils.permissions.contains("appointment")) {
                this.classTypeFilterOptions.add(FilterSettingOption("Appointment"))
            }
            if (UserUtils.permissions.contains("personal-training")) {
                this.classTypeFilterOptions.add(FilterSettingOption("Personal Training"))
            }
            if (UserUtils.permissions.contains("creche")) {
                this.classTypeFilterOptions.add(FilterSettingOption("Creche"))
            }
            if (UserUtils.permissions.contains("ep")) {
                this.classTypeFilterOptions.add(FilterSettingOption("EP"))
            }
        }

        // Must run after isWaitlistEnabled is set, because the waitlist toggle button is added
        // only when that flag is true.
        setupActionBar()

        ViewUtils.setStatusBarColor(this)

        // Missing extras fall back to an empty name, a null start time, ids of 0 and false.
        this.preselectedActivityName = intent.getStringExtra(EXTRA_PRESELECTED_ACTIVITY_NAME) ?: ""
        this.preselectedStartTime = intent.getSerializableExtra(EXTRA_PRESELECTED_START_TIME) as? Calendar
        this.quickSearchCentreId = intent.getIntExtra(QUICK_SEARCH_CENTRE_ID, 0)
        this.quickSearchActivityId = intent.getIntExtra(QUICK_SEARCH_ACTIVITY_ID, 0)
        this.quickSearchProgramId = intent.getIntExtra(QUICK_SEARCH_PROGRAM_ID, 0)
        this.quickSearchLevelId = intent.getIntExtra(QUICK_SEARCH_LEVEL_ID, 0)
        this.quickSearchClassHeaderId = intent.getIntExtra(QUICK_SEARCH_CLASS_HEADER_ID, 0)
        this.isFromQuickSearch = intent.getBooleanExtra(IS_FROM_QUICK_SEARCH, false)

        // Preselected types are matched to options by exact name, and names with no matching
        // option are ignored. The marked options are later read by setupWithDropdownData.
        val classTypes = intent.getSerializableExtra(EXTRA_PRESELECTED_CLASS_TYPE) as? Array<String> ?: emptyArray<String>()
        if (classTypes.isNotEmpty()) {
            classTypes.forEach { classType ->
                this.classTypeFilterOptions.firstOrNull { it.name == classType }?.let {
                    it.isSelected = true
                }
            }
        }

        this.adapter = SessionAdapter3(this, this.classInstances)

        findViewById<ListView>(R.id.sessionListView).adapter = this.adapter

        findViewById<ListView>(R.id.sessionListView).setOnScrollListener(object: AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Example: with firstVisibleItem 10, 5 visible rows and 15 items in total,
                // lastItem is 15 and the bottom has been reached. The totalItemCount check stops
                // an empty list from counting as the bottom.
                val lastItem = firstVisibleItem + visibleItemCount

                if(lastItem == totalItemCount && totalItemCount != 0){
                    if(!isListViewBottomReached){
                        doLazyLoading()
                    }
                    isListViewBottomReached = true
                }
                else{
                    isListViewBottomReached = false
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }
        })

        // loadData is asynchronous. If loadClassInstances runs before setupCalendarBar has created
        // the calendar adapter, it queries today's date instead.
        loadData()

        findViewById<LinearLayout>(R.id.filterButtonLayout).setOnClickListener {
            openFilterSettings()
        }

        setupCalendarBar()
    }

    override fun onResume() {
        super.onResume()

        // Only a full reload is done here, from page 0, which replaces the current list.
        if (isNeedReload) {
            isNeedReload = false
            this.lazyLoadingPage = 0
            loadClassInstances()
        }
    }

    override fun onDestroy() {
        // Replaces the static callbacks with no-ops so the filter screen can no longer call back
        // into this destroyed activity.
        FilterSettingsFragment.setStaticOnOptionSelected { _, _, _ -> }
        FilterSettingsFragment.setStaticOnFinalizeFilter { _ -> }
        FilterSettingsFragment.setStaticOnResetFilter { _ -> }
        super.onDestroy()
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBarCustomView(this, findViewById(R.id.topBar), "Book Session at ")

        updateActionBarTitle()

        findViewById<View>(R.id.actionBarView).background = null
        findViewById<View>(R.id.actionBarView).findViewById<LinearLayout>(R.id.imageLogoLayout).visibility = View.INVISIBLE

        if (this.isWaitlistEnabled) {
            // The button switches between all classes and only classes with available spots. It
            // reloads from page 0 and its label names the mode that the next tap will switch to.
            ActionBarUtils.setupActionBarButton(this, findViewById<View>(R.id.topBar), R.id.btn_right_1, getString(R.string.show_available_spot), 0) { button ->
                this.isShowAllClasses = !this.isShowAllClasses
                this.lazyLoadingPage = 0
                loadClassInstances()

                (button as? TextView)?.let {
                    it.text = if(this.isShowAllClasses) getString(R.string.show_available_spot) else getString(R.string.show_all)
                }
            }

            findViewById<LinearLayout>(R.id.topBar).findViewById<Button>(R.id.btn_right_1).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    fun updateActionBarTitle() {
        // An empty centre name is shown when the index falls outside the centre list.
        val centreName = UserUtils.centres.getOrNull(selectedCentreIndex)?.name ?: ""

        findViewById<View>(R.id.actionBarView).findViewById<TextView>(R.id.title_view).text = "Book Session at $centreName"
    }

    /**
     * Needs programDropdown to hold at least its "All" entry, because when an activity is
     * selected, entry 0 is put ahead of that activity's programs. The list shown can therefore be
     * shorter than programDropdown.
     */
    fun setupProgramListView() {
        this.findViewById<HorizontalListView>(R.id.programListView).items.clear()

        val selectedActivityId = this.activityDropdown.getOrNull(this.selectedActivityIndex)?.id ?: 0

        if (selectedActivityId > 0) {
            val programs = this.programDropdown.filter { it.activityId == selectedActivityId }

            this.findViewById<HorizontalListView>(R.id.programListView).items.add(this.programDropdown[0])
            this.findViewById<HorizontalListView>(R.id.programListView).items.addAll(programs)
        }
        else {
            this.findViewById<HorizontalListView>(R.id.programListView).items.addAll(this.programDropdown)
        }

        findViewById<HorizontalListView>(R.id.programListView).adapter?.notifyDataSetChanged()

        // The tapped program is mapped back to its position in the full programDropdown by id, not
        // by its position on screen. Example: the list shows [All, P7] but P7 sits at position 4
        // of programDropdown, so selectedProgramIndex becomes 4.
        findViewById<HorizontalListView>(R.id.programListView).setOnItemSelected { item, _ ->
            (item as? ProgramDropdown)?.let { program ->
                programDropdown.indexOfFirst { it.id == program.id }.let {
                    if (it >= 0) {
                        this.selectedProgramIndex = it
                        this.lazyLoadingPage = 0
                        loadClassInstances()
                    }
                }
            }
        }
    }

    fun setupCalendarBar() {
        findViewById<RecyclerView>(R.id.calendarView).also {
            val snapHelper: SnapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(it)
        }

        // The strip starts at the preselected time, or now. It always ends 24 months after now,
        // whatever the start.
        val calendar = this.preselectedStartTime ?: Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
        endCalendar.add(Calendar.MONTH, 24)
        val sdf = SimpleDateFormat("EEEE dd MMMM yyyy")
        findViewById<TextView>(R.id.dateLabel).text = sdf.format(calendar.time)
        horizontalCalendarAdapter = AWHorizontalCalendarAdapter(this, calendar, endCalendar)
        // Choosing a day restarts paging at 0, so the new day's classes replace the list. The
        // label is formatted with the same "EEEE dd MMMM yyyy" pattern.
        horizontalCalendarAdapter?.setOnItemClickListener(object: AWHorizontalCalendarAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, selectedDate: Calendar) {
                lazyLoadingPage = 0
                loadClassInstances()

                findViewById<TextView>(R.id.dateLabel).text = sdf.format(selectedDate.time)
            }
        })
        val horizontalLayoutManagaer = LinearLayoutManager(this)
        horizontalLayoutManagaer.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.calendarView).layoutManager = horizontalLayoutManagaer
        findViewById<RecyclerView>(R.id.calendarView).adapter = horizontalCalendarAdapter
    }

    /**
     * The quick-search centre id or the user's own centre id is looked up in UserUtils.centres. An
     * id that is not found, including 0, falls back to the first centre.
     */
    fun setSelectedCentreIndexToDefault(isWithQuickSearch: Boolean = false) {
        val id = if (isWithQuickSearch) quickSearchCentreId else UserUtils.getUserCentreId(baseContext)
        val centreIndex = UserUtils.centres.indexOfFirst {
            it.id == id
        }

        this.selectedCentreIndex = if (centreIndex > -1) centreIndex else 0

        updateActionBarTitle()
    }

    fun loadData() {
        // Runs before the network check so the title shows a centre name even when offline. It
        // runs again after the fetch, with the quick-search flag.
        setSelectedCentreIndexToDefault()

        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // Loads the currency and all dropdowns. On success it chains setupWithDropdownData,
        // passing loadClassInstances as the final step. An error message takes priority over an
        // exception when deciding which alert to show.
        BookSessionAPI.fetchDropdownData(this) { currencySymbol, centres, programDropdown, activityDropdown, levelDropdown, exception, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                this.currencySymbol = currencySymbol

                setSelectedCentreIndexToDefault(this.isFromQuickSearch)

                setupWithDropdownData(::loadClassInstances)
            }
        }

        // The student fetch starts right away and runs alongside the dropdown fetch; nothing waits
        // for it.
        loadStudents()
    }

    /**
     * Two requests run in a chain behind a single progress dialog. That dialog is cancelled by
     * whichever branch ends the chain: a staff-fetch failure, or the end of the dropdown fetch.
     * callback runs only when both requests succeed.
     */
    fun setupWithDropdownData(callback: (() -> Unit)? = null) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val centreId = UserUtils.centres.getOrNull(this.selectedCentreIndex)?.id ?: 0

        // Ids below 1, including the 0 fallback for an empty centre list, show an error and quit
        // the screen.
        if (centreId < 1) {
            DialogUtils.showErrorMessageAndQuit(this, "Unexpected error occurred. Please try again later.")
            return
        }

        // Class types here come from classTypeFilterOptions and are all sent even when all are
        // selected. loadClassInstances, by contrast, reads the "Types" filter setting.
        val selectedClassTypes = arrayListOf<String>()
        this.classTypeFilterOptions.forEach {
            if (it.isSelected) {
                selectedClassTypes.add(it.name)
            }
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        BookSessionAPI.fetchStaffDropdowns(this, centreId, selectedClassTypes) { staffDropdown, exception, errorMessage ->
            if (errorMessage.isNotEmpty() || exception != null) {
                runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                }
                return@fetchStaffDropdowns
            }

            // Staff options are rebuilt from scratch for each centre. Each option holds the staff
            // id as text, which loadClassInstances parses back into an int.
            this.staffFilterOptions.clear()
            staffDropdown.forEach {
                val filterSettingOption = FilterSettingOption(it.staffPrivateName, it.id.toString())
                this.staffFilterOptions.add(filterSettingOption)
            }

            BookSessionAPI.fetchDropdownDataBasedOnFilters(this, centreId, selectedClassTypes) { programDropdown, activityDropdown, levelDropdown, exception, errorMessage ->
                runOnUiThread {
                    progressDialog?.cancelSafely()

                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        return@runOnUiThread
                    }

                    if (exception != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }

                    setupDropdownData(programDropdown, activityDropdown, levelDropdown)

                    callback?.invoke()
                }
            }
        }
    }

    /**
     * The "All" entry is prepended to the activity and program lists but not to levels, so level
     * positions match the server list. Until an activity or program narrows it,
     * filteredLevelDropdown starts as every level. The selection indexes are not changed here.
     */
    fun setupDropdownData(
        programDropdown: ArrayList<ProgramDropdown>,
        activityDropdown: ArrayList<ActivityDropdown>,
        levelDropdown: ArrayList<LevelDropdown>) {
        val textAll = resources.getString(R.string.all)

        this.activityDropdown.clear()
        this.activityDropdown.add(ActivityDropdown(textAll))
        this.activityDropdown.addAll(activityDropdown)

        this.programDropdown.clear()
        this.programDropdown.add(ProgramDropdown(textAll))
        this.programDropdown.addAll(programDropdown)

        this.levelDropdown.clear()
        this.levelDropdown.addAll(levelDropdown)

        this.filteredLevelDropdown.clear()
        this.filteredLevelDropdown.addAll(this.levelDropdown)
    }

    fun loadStudents() {
        // Runs only while the list is empty, so a successful load is not repeated. A failed
        // request shows an alert, but whatever non-null list came back is still stored.
        if (this.students.isEmpty()) {
            StudentListAPI.fetchStudents(this) { students, details, exception, errorMessage ->
                if (exception != null) {
                    runOnUiThread {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                }
                this.students.clear()
                students?.let {
                    this.students.addAll(it)
                }
            }
        }
    }

    fun loadClassInstances() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        if (UserUtils.centres.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_no_centre_available).showSafely(this)
            return
        }

        var progressDialog: AWProgressDialog? = null
        // Lazy loads skip the blocking dialog; the small progress indicator shown by doLazyLoading
        // is used instead.
        if (!this.isLazyLoading) {
            progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        }

        // An index outside either list falls back to 0.
        val programId = this.programDropdown.getOrNull(this.selectedProgramIndex)?.id ?: 0
        val centreId = UserUtils.centres.getOrNull(this.selectedCentreIndex)?.id ?: 0
        val activityId = this.activityDropdown.getOrNull(this.selectedActivityIndex)?.id ?: 0

        // Levels come from positions selected in the "Level" setting, mapped through
        // filteredLevelDropdown.
        val levelIds = this.getSelectedLevels().map {
            it.id
        }

        val classTypes = this.getSelectedClassTypeNames()

        // Selecting every type option is sent as an empty list. Example: with 3 options and all 3
        // selected, [] is sent; with 2 of them selected, those 2 names are sent. Before any filter
        // settings exist, the list is empty either way.
        val allClassTypes = if (classTypes.size == this.classTypeFilterOptions.size) arrayListOf<String>() else classTypes

        val durationFilterSetting = this.getFilterSettingByName("Duration")
        val durationString = durationFilterSetting?.selectedOption?.value ?: ""

        val instructorFilterSetting = getFilterSettingByName("Staff")
        // A missing staff setting, no selection or a non-numeric value each becomes 0.
        val instructorId = (instructorFilterSetting?.selectedOption?.value ?: "0").toIntOrNull() ?: 0

        val formatter = SimpleDateFormat("dd-MM-yyyy")
        // The chosen calendar day is used as both the start and the end date. The time window runs
        // from getFilterStartTimeString to "23:59".
        val date = horizontalCalendarAdapter?.currentDate?.time ?: Date()
        val startDateString = formatter.format(date)
        val startTimeString = getFilterStartTimeString(startDateString)

        BookSessionAPI.fetchGroupFitnessClasses(
            this,
            centreId,
            programId,
            activityId,
            levelIds,
            this.quickSearchClassHeaderId,
            allClassTypes,
            instructorId,
            "",
            -1,
            durationString,
            startDateString,
            startDateString,
            startTimeString,
            "23:59",
            this.lazyLoadingPage,
            this.isShowAllClasses
        ) { classInstances, unbookableClasses, exception, errorMessage ->

            runOnUiThread {
                progressDialog?.cancelSafely()

                findViewById<CircularProgressIndicator>(R.id.lazyLoadProgressView).visibility = View.GONE

                // A failed lazy load steps the page back, so the next scroll to the bottom asks
                // for the same page again.
                if (errorMessage.isNotEmpty()) {
                    if (this.isLazyLoading && this.lazyLoadingPage > 0) this.lazyLoadingPage--
                    this.isLazyLoading = false
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (exception != null) {
                    if (this.isLazyLoading && this.lazyLoadingPage > 0) this.lazyLoadingPage--
                    this.isLazyLoading = false
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // Page 0 replaces both lists; later pages append to them.
                if (this.lazyLoadingPage == 0) {
                    this.classInstances.clear()
                    this.unbookableClasses.clear()
                }

                // An empty page ends paging. This includes page 0, which stays at -1 until some
                // action resets the page to 0.
                if (classInstances.isEmpty()) {
                    this.lazyLoadingPage = -1
                }

                this.classInstances.addAll(classInstances)
                this.unbookableClasses.addAll(unbookableClasses)
                invalidateUiAndModel()

                // A fresh load scrolls back to the top after a 200 ms delay. A lazy load keeps the
                // position the user reached.
                if (!this.isLazyLoading) {
                    findViewById<ListView>(R.id.sessionListView).postDelayed( {
                        findViewById<ListView>(R.id.sessionListView).smoothScrollToPosition(0)
                    }, 200)
                }

                this.isLazyLoading = false

                // Rebuilding filterSettings here keeps their options in line with the dropdowns
                // just loaded, while copying across the user's earlier selections.
                if (!isAfterFinalizeFilter) {
                    this.setupFilterSettings()
                }
                this.isAfterFinalizeFilter = false
            }
        }
    }

    fun doLazyLoading() {
        // Stops if a page request is already running or the last page has been reached.
        if (this.isLazyLoading || this.lazyLoadingPage < 0) {
            return
        }

        this.isLazyLoading = true

        findViewById<CircularProgressIndicator>(R.id.lazyLoadProgressView).visibility = View.VISIBLE

        // The page is moved forward before the request, and loadClassInstances moves it back if
        // the request fails.
        this.lazyLoadingPage++
        loadClassInstances()
    }

    /**
     * There are three outcomes. If there are classes, both placeholders are hidden. If the list is
     * empty but unbookable classes came back, the "session not open" placeholder shows. If both
     * are empty, the "no class" placeholder shows.
     */
    fun invalidateUiAndModel() {
        this.adapter.notifyDataSetChanged()

        if (this.classInstances.isEmpty()) {
            findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.VISIBLE

            if (this.unbookableClasses.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.sessionNotOpenPlaceholderLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.INVISIBLE
            }
            else {
                findViewById<LinearLayout>(R.id.sessionNotOpenPlaceholderLayout).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.VISIBLE
            }
        }
        else {
            findViewById<LinearLayout>(R.id.sessionNotOpenPlaceholderLayout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.INVISIBLE
        }
    }

    /**
     * Narrows levels by the committed activity and program ids. With only an activity, levels with
     * that activityId are kept; with only a program, that programId; with both, both must match.
     * When neither is set, every level is kept, including any with an id of 0 or below. Example:
     * activity 3 and program id 0 keep only levels whose activityId is 3.
     */
    fun updateFilteredLevels() {
        val activityId = this.activityDropdown.getOrNull(this.selectedActivityIndex)?.id ?: 0
        val programId = this.programDropdown.getOrNull(this.selectedProgramIndex)?.id ?: 0

        val previousLevelIds = this.filteredLevelDropdown.map { it.id }
        this.filteredLevelDropdown.clear()

        if (activityId > 0 || programId > 0) {
            if (activityId > 0 && programId <= 0) {
                this.filteredLevelDropdown.addAll(this.levelDropdown.filter {
                    it.id > 0 && it.activityId == activityId
                })
            }
            else if (activityId <= 0 && programId > 0) {
                this.filteredLevelDropdown.addAll(this.levelDropdown.filter {
                    it.id > 0 && it.programId == programId
                })
            }
            else {
                this.filteredLevelDropdown.addAll(this.levelDropdown.filter {
                    it.id > 0 && it.activityId == activityId && it.programId == programId
                })
            }
        }
        else {
            this.filteredLevelDropdown.addAll(this.levelDropdown)
        }

        // The Level setting is reset when the list has changed, so its selections never point at
        // positions in a list that has just changed.
        val levelFilterSetting = getFilterSettingByName("Level")
        if (previousLevelIds != this.filteredLevelDropdown.map { it.id }) {
            levelFilterSetting?.reset()
        }
    }

    /**
     * Returns an empty list until the first setupFilterSettings has run. Selections are mapped by
     * position. Example: options 0 and 2 selected give filteredLevelDropdown[0] and [2]; a
     * position past the end is skipped.
     */
    fun getSelectedLevels(): ArrayList<LevelDropdown> {
        val selectedLevels = arrayListOf<LevelDropdown>()

        val levelFilterSetting = getFilterSettingByName("Level") ?: return selectedLevels

        levelFilterSetting.options?.let { options ->
            options.forEachIndexed { index, filterSettingOption ->
                if (filterSettingOption.isSelected) {
                    this.filteredLevelDropdown.getOrNull(index)?.let {
                        selectedLevels.add(it)
                    }
                }
            }
        }

        return selectedLevels
    }

    /**
     * Reads the names from the committed "Types" setting. The result is empty when that setting
     * does not exist yet.
     */
    fun getSelectedClassTypeNames(): ArrayList<String> {
        val classTypesFilterSetting = getFilterSettingByName("Types")

        val classTypeNames = arrayListOf<String>()

        classTypesFilterSetting?.options?.forEach {
            if (it.isSelected) {
                classTypeNames.add(it.name)
            }
        }

        return classTypeNames
    }

    fun classDetailsButtonClicked(view: View, classInstance: ClassInstance) {
        SessionDetailsDialog3(this, classInstance).showSafely(this)
    }

    /**
     * Booking needs at least one student. If there is none, a fetch is started and the user is
     * told to add a student first.
     */
    fun bookSessionButtonClicked(view: View, classInstance: ClassInstance, isAddToWaitlist: Boolean) {
        if (this.students.isEmpty()) {
            loadStudents()
            DialogUtils.makeAlertDialog(this, R.string.alert_add_student_first).showSafely(this)
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        CommonAPI.fetchTermsAndConditions(this) { termsAndConditions, exception, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                    return@runOnUiThread
                }

                if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // The terms document is chosen by the class's centre. The url is an empty string
                // when no matching terms entry exists.
                val term = termsAndConditions.firstOrNull { it.centreId == classInstance.centreId }

                val url = term?.sessionBookingPdf ?: ""

                val upfrontClassPrice = classInstance.sessionPrices

                val intent = Intent(this, SessionConfirmationActivity::class.java).apply {
                    putExtra(SessionConfirmationActivity.EXTRA_STUDENTS, students)
                    putExtra(SessionConfirmationActivity.EXTRA_IS_ADD_TO_WAITLIST, isAddToWaitlist)
                    putExtra(SessionConfirmationActivity.EXTRA_CLASS, classInstance)
                    putExtra(SessionConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, upfrontClassPrice)
                    putExtra(SessionConfirmationActivity.EXTRA_TERM_CONDITION, url)
                    putExtra(SessionConfirmationActivity.EXTRA_CURRENCY_SYMBOL, this@BookSessionActivity3.currencySymbol)
                }

                startActivity(intent)
            }
        }
    }

    // region Filter Settings
    fun setupFilterSettings() {
        val activityFilterSetting = FilterSetting("Activity")
        val centreFilterSetting = FilterSetting("Centre")
        val durationFilterSetting = FilterSetting("Duration", R.layout.filter_setting_selection_grid_item_view)
        val levelFilterSetting = FilterSetting("Level", false)
        val instructorFilterSetting = FilterSetting("Staff")
        val classTypeFilterSetting = FilterSetting("Types", false)

        activityFilterSetting.isCallbackOnOptionFinalized = true
        this.refreshActivityFilter(activityFilterSetting)

        // Centre is the only setting that cannot be unselected or reset. Its selected option
        // follows selectedCentreIndex.
        centreFilterSetting.also { filterSetting ->
            filterSetting.isUnselectable = false
            filterSetting.isResetable = false
            filterSetting.isCallbackOnOptionChanged = false
            filterSetting.isCallbackOnOptionFinalized = true

            filterSetting.selectedOptionIndex = this.selectedCentreIndex
            UserUtils.centres.forEachIndexed { index, centre ->
                val option = FilterSettingOption(centre.name, "${centre.id}")
                if (index == this.selectedCentreIndex) {
                    option.isSelected = true
                }
                filterSetting.options.add(option)
            }
        }

        durationFilterSetting.also { filterSetting ->
            filterSetting.isCallbackOnOptionFinalized = true

            filterSetting.options.addAll(this.durationFilterOptions)
        }

        levelFilterSetting.also { filterSetting ->
            filterSetting.isCallbackOnOptionFinalized = true

            // Must run before the level options are built, so that option i matches
            // filteredLevelDropdown[i].
            updateFilteredLevels()

            this.filteredLevelDropdown.forEach { dropdown ->
                val option = FilterSettingOption(dropdown.name, "${dropdown.id}")
                filterSetting.options.add(option)
            }
        }

        instructorFilterSetting.also { filterSetting ->
            filterSetting.isCallbackOnOptionFinalized = true

            filterSetting.options.addAll(this.staffFilterOptions)
        }

        classTypeFilterSetting.also { filterSetting ->
            filterSetting.isCallbackOnOptionFinalized = true

            filterSetting.options.addAll(this.classTypeFilterOptions)
        }

        this.getFilterSettingByName("Activity")?.let { setting ->
            activityFilterSetting.copySelectedOptions(setting)
        }

        this.getFilterSettingByName("Centre")?.let { setting ->
            centreFilterSetting.copySelectedOptions(setting)
        }

        this.getFilterSettingByName("Duration")?.let { setting ->
            durationFilterSetting.copySelectedOptions(setting)
        }

        this.getFilterSettingByName("Level")?.let { setting ->
            levelFilterSetting.copySelectedOptions(setting)
        }

        this.getFilterSettingByName("Staff")?.let { setting ->
            instructorFilterSetting.copySelectedOptions(setting)
        }

        this.getFilterSettingByName("Types")?.let { setting ->
            classTypeFilterSetting.copySelectedOptions(setting)
        }

        // The order Activity, Centre, Duration, Level, Staff, Types matters.
        // onFilterSettingOptionChanged uses the fragment's position of "Level" as a position in
        // tempFilterSettings too.
        filterSettings.clear()
        filterSettings.add(activityFilterSetting)
        filterSettings.add(centreFilterSetting)
        filterSettings.add(durationFilterSetting)
        filterSettings.add(levelFilterSetting)
        filterSettings.add(instructorFilterSetting)
        filterSettings.add(classTypeFilterSetting)

        copyToTempFilterSettings()
    }

    /**
     * Rebuilds the Activity options from activityDropdown. The option whose name equals
     * preselectedActivityName is marked and becomes the setting's selected index. Returns without
     * doing anything when no setting is passed and none exists yet.
     */
    fun refreshActivityFilter(activityFilterSetting: FilterSetting? = null) {
        val filter = activityFilterSetting ?: getFilterSettingByName("Activity") ?: return

        filter.options.clear()

        this.activityDropdown.forEachIndexed { index, dropdown ->
            val option = FilterSettingOption(dropdown.name, "${dropdown.id}")
            if (this.preselectedActivityName == dropdown.name) {
                option.isSelected = true
                filter.selectedOptionIndex = index

                setupProgramListView()
            }
            filter.options.add(option)
        }
    }

    /**
     * Each setting is stored through its own copy(), so edits from the filter screen land in this
     * list rather than in filterSettings.
     */
    fun copyToTempFilterSettings() {
        this.tempFilterSettings.clear()

        for (filterSetting in this.filterSettings) {
            this.tempFilterSettings.add(filterSetting.copy())
        }
    }

    /**
     * The callbacks must be registered before the screen starts, because the filter screen reports
     * back only through them and not through an activity result. onDestroy replaces them with
     * no-ops again.
     */
    fun openFilterSettings() {
        FilterSettingsFragment.setStaticOnOptionSelected { fragment, childFragment, filterSetting ->
            onFilterSettingOptionChanged(fragment, childFragment, filterSetting)
        }

        FilterSettingsFragment.setStaticOnFinalizeFilter { fragment ->
            onFinalizeFilter(fragment)
        }

        FilterSettingsFragment.setStaticOnResetFilter { fragment ->
            onResetFilter(fragment)
        }

        FilterSettingOptionsFragment.setStaticOnGetFilterButtonTitle {
            "Show results"
        }

        copyToTempFilterSettings()

        val intent = Intent(this, FilterSettingsActivity::class.java).apply {
            putExtra(FilterSettingsFragment.EXTRA_FILTER_SETTINGS, this@BookSessionActivity3.filterSettings)
            putExtra(FilterSettingsFragment.EXTRA_TOP_TITLE, "Filter")
            putExtra(FilterSettingsFragment.EXTRA_HAS_HORIZONTAL_BAR, false)
            putExtra(FilterSettingsFragment.EXTRA_HAS_CENTRE_LOGO, false)
        }
        startActivity(intent)
    }

    /**
     * Stores the changed setting in tempFilterSettings by name, then reacts only to the setting
     * that changed and only when it has a selection. A new activity rebuilds the Level options on
     * the open filter screen using the committed program. A new centre refetches all dropdowns. A
     * change to Types does nothing.
     */
    fun onFilterSettingOptionChanged(
        filterSettingsFragment: FilterSettingsFragment,
        optionsFragment: FilterSettingOptionsFragment,
        changedSetting: FilterSetting
    ) {
        val index = this.tempFilterSettings.indexOfFirst { it.name == changedSetting.name }
        if (index < 0) return

        this.tempFilterSettings[index] = changedSetting

        this.tempFilterSettings.forEach { tempFilterSetting ->

            if (tempFilterSetting.selectedOptionIndex > -1 && tempFilterSetting.selectedOption != null) {

                val selectedValue = tempFilterSetting.selectedOption?.value ?: "0"

                if (tempFilterSetting.name == "Activity" &&
                    tempFilterSetting.name == changedSetting.name) {
                    // Uses the same narrowing rules as updateFilteredLevels, but with the activity
                    // picked on the open screen. Example: value "5" with program id 0 keeps only
                    // levels whose activityId is 5.
                    val activityId = selectedValue.toIntOrNull() ?: 0

                    val programId = this.programDropdown.getOrNull(this.selectedProgramIndex)?.id ?: 0

                    val filteredLevels = arrayListOf<LevelDropdown>()
                    if (activityId > 0 || programId > 0) {
                        if (activityId > 0 && programId <= 0) {
                            filteredLevels.addAll(this.levelDropdown.filter {
                                it.id > 0 && it.activityId == activityId
                            })
                        }
                        else if (activityId <= 0 && programId > 0) {
                            filteredLevels.addAll(this.levelDropdown.filter {
                                it.id > 0 && it.programId == programId
                            })
                        }
                        else {
                            filteredLevels.addAll(this.levelDropdown.filter {
                                it.id > 0 && it.activityId == activityId && it.programId == programId
                            })
                        }
                    }
                    else {
                        filteredLevels.addAll(this.levelDropdown)
                    }

                    val levelFilterSettingIndex = filterSettingsFragment.filterSettings.indexOfFirst { it.name == "Level" }
                    val levelFilterSetting = filterSettingsFragment.filterSettings[levelFilterSettingIndex]
                    levelFilterSetting.options.clear()

                    filteredLevels.forEach {
                        val option = FilterSettingOption(it.name, it.id.toString())
                        levelFilterSetting.options.add(option)
                    }

                    this.tempFilterSettings[levelFilterSettingIndex] = levelFilterSetting
                    filterSettingsFragment.filterSettingAdapter?.notifyDataSetChanged()
                } else if (tempFilterSetting.name == "Centre" &&
                    tempFilterSetting.name == changedSetting.name) {
                    val centreId = selectedValue.toIntOrNull() ?: 0
                    val newCentreIndex = UserUtils.centres.indexOfFirst { centreId == it.id }
                    if (newCentreIndex >= 0) {
                        // The centre index changes at once, before the filter is finalized,
                        // because onCentreFilterOptionSelected reads it to choose the centre to
                        // fetch.
                        this.selectedCentreIndex = newCentreIndex

                        // Runs once the new centre's dropdowns are loaded. It marks the new
                        // centre, rebuilds filterSettings and pushes them into the open filter
                        // screen so its lists match the new centre.
                        this.onCentreFilterOptionSelected(filterSettingsFragment.requireActivity()) {
                            this.getFilterSettingByName("Centre")?.let { setting ->
                                setting.selectedOption?.isSelected = false
                                setting.options.getOrNull(newCentreIndex)?.isSelected = true
                                setting.selectedOptionIndex = newCentreIndex
                            }

                            updateActionBarTitle()
                            setupProgramListView()

                            this.setupFilterSettings()

                            filterSettingsFragment.filterSettings.clear()
                            filterSettingsFragment.filterSettings.addAll(this.filterSettings)
                            filterSettingsFragment.filterSettingAdapter?.notifyDataSetChanged()
                        }
                    }
                } else if (tempFilterSetting.name == "Types" &&
                    tempFilterSetting.name == changedSetting.name) {
                }
            }
        }
    }

    /**
     * Fetches staff and then the dropdowns for selectedCentreIndex, in the same chain as
     * setupWithDropdownData. It uses the filter screen's activity for the network check and the
     * dialog. Selecting every type is sent as an empty list, and callback runs on the UI thread
     * after both requests.
     */
    fun onCentreFilterOptionSelected(activity: Activity, callback: (()->Unit)? = null) {
        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
            return
        }

        val centreId = UserUtils.centres.getOrNull(this.selectedCentreIndex)?.id ?: 0

        if (centreId < 1) {
            DialogUtils.showErrorMessageAndQuit(activity, "Unexpected error occurred. Please try again later.")
            return
        }

        val classTypesFilterSetting = getFilterSettingByName("Types")

        val classTypeNames = arrayListOf<String>()

        classTypesFilterSetting?.options?.forEach {
            if (it.isSelected) {
                classTypeNames.add(it.name)
            }
        }

        val classTypes = if (classTypeNames.size == this.classTypeFilterOptions.size) arrayListOf<String>() else classTypeNames

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

        BookSessionAPI.fetchStaffDropdowns(activity, centreId, classTypes) { staffDropdown, exception, errorMessage ->
            this.staffFilterOptions.clear()
            staffDropdown.forEach {
                val filterSettingOption = FilterSettingOption(it.staffPrivateName, it.id.toString())
                this.staffFilterOptions.add(filterSettingOption)
            }

            BookSessionAPI.fetchDropdownDataBasedOnFilters(activity, centreId, classTypes) { programDropdown, activityDropdown, levelDropdown, exception, errorMessage ->
                runOnUiThread {
                    progressDialog?.cancelSafely()

                    setupDropdownData(programDropdown, activityDropdown, levelDropdown)

                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Commits the fragment's settings. Only Activity and Centre are turned into indexes; the other
     * settings are read by name during loadClassInstances.
     */
    fun onFinalizeFilter(filterSettingsFragment: FilterSettingsFragment) {
        this.filterSettings.clear()
        this.filterSettings.addAll(filterSettingsFragment.filterSettings)

        this.filterSettings.forEach { filterSetting ->
            val value = filterSetting.selectedOption?.value ?: "0"
            try {
                val id = value.toInt()

                when (filterSetting.name) {
                    "Activity" -> {
                        this.selectedActivityIndex = this.activityDropdown.indexOfFirst { id == it.id }
                        setupProgramListView()
                    }
                    "Centre" -> {
                        this.selectedCentreIndex = UserUtils.centres.indexOfFirst { id == it.id }
                    }
                    "Level" -> {}
                    "Staff" -> {}
                    "Duration" -> {}
                    "Types" -> {}
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        updateActionBarTitle()

        this.lazyLoadingPage = 0
        // Keeps the settings just committed from being rebuilt by the load that follows.
        this.isAfterFinalizeFilter = true
        loadClassInstances()
    }

    /**
     * Returns null until the first setupFilterSettings has filled the list.
     */
    fun getFilterSettingByName(name: String): FilterSetting? {
        return this.filterSettings.firstOrNull { it.name == name }
    }

    /**
     * If the chosen date is today, the current time is returned as HH:mm in the centre's time zone
     * when one is set, so the query starts now rather than at midnight. Any other date starts at
     * "00:00". The check for "today" uses the device's time zone; only the HH:mm output uses the
     * centre's.
     */
    fun getFilterStartTimeString(startDateString: String): String {
        val date = Date()
        val formatter = SimpleDateFormat("dd-MM-yyyy")

        if (startDateString == formatter.format(date)) {
            val timezone = UserUtils.centres.getOrNull(this.selectedCentreIndex)?.timezone ?: ""
            if (timezone.isNotEmpty()) {
                formatter.timeZone = TimeZone.getTimeZone(timezone)
            }
            formatter.applyPattern("HH:mm")
            return formatter.format(date)
        }

        return "00:00"
    }

    fun onResetFilter(filterSettingsFragment: FilterSettingsFragment) {
    }
    //endregion
}
