/*
 * Shows the bookable class sessions for one centre on one day, and hands a chosen session to
 * SessionConfirmationActivity for booking. onCreate reads the preselection and quick-search extras
 * and loads the dropdown data, which fills the program strip; the staff list and the filter
 * settings come from later steps. A calendar date, a program or a finalised filter resets paging
 * to page 0 and calls loadClassInstances. Scrolling to the list's end calls doLazyLoading, which
 * appends the next page. The filter screen runs in FilterSettingsActivity and reports back through
 * static callbacks on FilterSettingsFragment. openFilterSettings sets those callbacks, onDestroy
 * clears them, and onFinalizeFilter commits the new settings into filterSettings.
 */
package com.privotra.activeworld_dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.privotra.activeworld_dev.api.BookSessionAPI
import com.privotra.activeworld_dev.api.CommonAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.SessionDetailsDialog2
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
import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.HorizontalCalendarView
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Shared state is kept in plain fields. The dropdown lists and filterSettings are replaced in
 * place, and the index fields point into them, so any change to a list needs its index field
 * checked too.
 */
class BookSessionActivity2 : AppCompatActivity() {

    /**
     * Intent extra keys read once in onCreate. Absent int extras read as 0, and an absent
     * preselected time reads as null.
     */
    companion object {
        val EXTRA_PRESELECTED_ACTIVITY_NAME = "EXTRA_PRESELECTED_ACTIVITY_NAME"
        val EXTRA_PRESELECTED_START_TIME = "EXTRA_PRESELECTED_START_TIME"
        val EXTRA_PRESELECTED_CLASS_TYPE_INDEX = "EXTRA_PRESELECTED_CLASS_TYPE_INDEX"
        val QUICK_SEARCH_CENTRE_ID = "QUICK_SEARCH_CENTRE_ID"
        val QUICK_SEARCH_ACTIVITY_ID = "QUICK_SEARCH_ACTIVITY_ID"
        val QUICK_SEARCH_PROGRAM_ID = "QUICK_SEARCH_PROGRAM_ID"
        val QUICK_SEARCH_LEVEL_ID = "QUICK_SEARCH_LEVEL_ID"
        val QUICK_SEARCH_CLASS_HEADER_ID = "QUICK_SEARCH_CLASS_HEADER_ID"
        val IS_FROM_QUICK_SEARCH = "IS_FROM_QUICK_SEARCH"
    }

    /**
     * Compared by exact name with each activity dropdown entry in refreshActivityFilter. A match
     * marks that Activity option as selected.
     */
    var preselectedActivityName = ""
    /**
     * Earliest selectable date in the calendar bar. When null, the range starts today.
     */
    var preselectedStartTime: Calendar? = null
    /**
     * Used only when isFromQuickSearch is true, after fetchDropdownData succeeds in loadData.
     */
    var quickSearchCentreId: Int = 0
    var quickSearchActivityId: Int = 0
    var quickSearchProgramId: Int = 0
    var quickSearchLevelId: Int = 0
    /**
     * Sent unchanged with every fetchGroupFitnessClasses call. No filter changes it.
     */
    var quickSearchClassHeaderId: Int = 0
    var isFromQuickSearch = false
    /**
     * Index into UserUtils.centres. It falls back to 0 when the wanted centre id is not found.
     */
    var selectedCentreIndex = 0
    /**
     * Index into activityDropdown, where 0 is the "All" entry added by setupDropdownData.
     * onFinalizeFilter can set it to -1; getOrNull then yields null and the id falls back to 0.
     */
    var selectedActivityIndex = 0
    /**
     * Index into the full programDropdown list, not into the filtered program strip. Keeping them
     * separate lets it stay valid whatever the strip shows.
     */
    var selectedProgramIndex = 0
    var horizontalCalendar: HorizontalCalendar? = null

    /**
     * Page number sent with each class request. 0 is a fresh load; doLazyLoading adds 1 per
     * request. -1 means the last request returned nothing, which stops further lazy loading.
     */
    var lazyLoadingPage = 0
    /**
     * Edge flag for the scroll listener. Lazy loading starts once per arrival at the list's end,
     * not on every onScroll callback while the end stays visible.
     */
    var isListViewBottomReached = false
    /**
     * True while a lazy-load page request is in flight. It replaces the full progress dialog with
     * the inline spinner and skips the scroll back to the top.
     */
    var isLazyLoading = false

    lateinit var adapter: SessionAdapter2


    /**
     * Each option's value is a "min-max" minute range. loadClassInstances sends the selected value
     * as the duration parameter, for example "30-44".
     */
    val durationFilterOptions = arrayOf(
        FilterSettingOption("Less then 30", "0-29", "min"),
        FilterSettingOption("30 - 45", "30-44", "min"),
        FilterSettingOption("45 - 60", "45-60", "min"),
        FilterSettingOption("More than 60", "60-120", "min"),
    )
    /**
     * Order matters: EXTRA_PRESELECTED_CLASS_TYPE_INDEX holds positions in this array. These same
     * option objects are added to the Types filter in setupFilterSettings.
     */
    val classTypeFilterOptions = arrayOf(
        FilterSettingOption("Group Fitness"),
        FilterSettingOption("Appointment"),
        FilterSettingOption("Personal Training"),
        FilterSettingOption("Creche"),
        FilterSettingOption("EP")
    )
    /**
     * Rebuilt by every fetchStaffDropdowns callback. Each option's value is the staff id as a
     * string, which loadClassInstances parses back to an Int.
     */
    val staffFilterOptions = ArrayList<FilterSettingOption>()

    /**
     * Filled once by loadStudents and passed whole to the confirmation screen.
     */
    val students = ArrayList<Student>()
    /**
     * Separates a failed student load from an account with no students, so
     * bookSessionButtonClicked can pick the right message.
     */
    var isStudentsLoadFailed = false
    val activityDropdown = ArrayList<ActivityDropdown>()
    val programDropdown = ArrayList<ProgramDropdown>()
    val levelDropdown = ArrayList<LevelDropdown>()
    /**
     * Level options in the Level filter are built from this list in the same order.
     * getSelectedLevels maps an option's position straight back to an entry here.
     */
    val filteredLevelDropdown = ArrayList<LevelDropdown>()

    /**
     * Replaced by the centre currency symbol from fetchDropdownData. It is forwarded to the
     * confirmation screen.
     */
    var currencySymbol = "$"
    /**
     * Handed to the adapter at creation. Later code refreshes the list by clearing and adding in
     * place, then calling notifyDataSetChanged; it never reassigns the field.
     */
    var classInstances = ArrayList<ClassInstance>()
    /**
     * Used only to choose which placeholder invalidateUiAndModel shows when there are no bookable
     * classes.
     */
    var unbookableClasses = ArrayList<ClassInstance>()

    /**
     * Committed filter settings, read by loadClassInstances through getFilterSettingByName. It
     * stays empty until setupFilterSettings first runs after a successful class load.
     */
    val filterSettings = ArrayList<FilterSetting>()
    /**
     * Holds setting.copy() of each committed setting while the filter screen is open.
     * onFilterSettingOptionChanged writes the user's changes here.
     */
    val tempFilterSettings = ArrayList<FilterSetting>()

    var loadMoreCount = 0
    /**
     * Set by onFinalizeFilter so the next successful load keeps the finalised settings instead of
     * rebuilding them. Any successful load clears it again.
     */
    var isAfterFinalizeFilter = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_book_session2)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        preselectedActivityName = intent.getStringExtra(EXTRA_PRESELECTED_ACTIVITY_NAME) ?: ""
        // The safe cast turns a missing or wrong-typed extra into null.
        preselectedStartTime = intent.getSerializableExtra(EXTRA_PRESELECTED_START_TIME) as? Calendar
        quickSearchCentreId = intent.getIntExtra(QUICK_SEARCH_CENTRE_ID, 0)
        quickSearchActivityId = intent.getIntExtra(QUICK_SEARCH_ACTIVITY_ID, 0)
        quickSearchProgramId = intent.getIntExtra(QUICK_SEARCH_PROGRAM_ID, 0)
        quickSearchLevelId = intent.getIntExtra(QUICK_SEARCH_LEVEL_ID, 0)
        quickSearchClassHeaderId = intent.getIntExtra(QUICK_SEARCH_CLASS_HEADER_ID, 0)
        isFromQuickSearch = intent.getBooleanExtra(IS_FROM_QUICK_SEARCH, false)
        // Each int in the array marks the option at that index as selected. For example, [0, 2]
        // selects "Group Fitness" and "Personal Training". getOrNull skips indices outside 0..4.
        intent.getIntArrayExtra(EXTRA_PRESELECTED_CLASS_TYPE_INDEX)?.let {
            for (i in it) {
                classTypeFilterOptions.getOrNull(i)?.isSelected = true
            }
        }

        // Setup ListView and its adapter
        adapter = SessionAdapter2(this, classInstances)
        // The adapter reads classInstances, so every later load only has to update that list and
        // notify the adapter.
        findViewById<ListView>(R.id.sessionListView).adapter = adapter
        findViewById<ListView>(R.id.sessionListView).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Bottom test example: first visible 10, visible 5, total 15 gives 10 + 5 == 15,
                // so the end is showing. Requiring totalItemCount != 0 stops an empty list from
                // counting as the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (!isListViewBottomReached) {
                        doLazyLoading()
                    }
                    // The flag is set after the check, so later callbacks at the end do nothing.
                    // Scrolling away resets it and allows the next lazy load.
                    isListViewBottomReached = true
                }
                else {
                    isListViewBottomReached = false
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) { }
        })

        // Starts the dropdown requests, which are asynchronous. The calendar bar below is built
        // before any results arrive.
        loadData()

        // Handle click events for filter button
        findViewById<LinearLayout>(R.id.filterButtonLayout).setOnClickListener {
            openFilterSettings()
        }

        setupCalendarBar()
    }

    override fun onDestroy() {
        // Replaces the static callbacks with no-ops. Without this, a later event from
        // FilterSettingsFragment would still call methods on this destroyed instance.
        FilterSettingsFragment.setStaticOnOptionSelected { _, _, _ -> }
        FilterSettingsFragment.setStaticOnFinalizeFilter { _ -> }
        FilterSettingsFragment.setStaticOnResetFilter { _ -> }
        super.onDestroy()
    }

    /**
     * Runs before loadData, so the first title uses the default centre index 0.
     * setSelectedCentreIndexToDefault corrects it shortly after.
     */
    fun setupActionBar() {
        val topBarLayout = findViewById<LinearLayout>(R.id.topBar)
        ActionBarUtils.setupActionBarCustomView(this, topBarLayout, "Book Session at ")

        updateActionBarTitle()

        // Remove actionbar default background.
        findViewById<View>(R.id.actionBarView).background = null

        // Hide logo.
        findViewById<View>(R.id.actionBarView).findViewById<LinearLayout>(R.id.imageLogoLayout).visibility = View.INVISIBLE
    }

    fun updateActionBarTitle() {
        // Gives an empty centre name when UserUtils.centres has no entry at the index.
        val centreName = UserUtils.centres.getOrNull(selectedCentreIndex)?.name ?: ""
        findViewById<View>(R.id.actionBarView).findViewById<TextView>(R.id.title_view).text = "Book Session at $centreName"
    }

    /**
     * Rebuilds the program strip from the current activity selection. With an activity id above 0,
     * the strip holds the "All" entry and then that activity's programs; otherwise it holds the
     * whole list. Example: activity id 5 and programs [All, P1 (activity 5), P2 (activity 7)] give
     * [All, P1].
     */
    fun setupProgramListView() {
        findViewById<HorizontalListView>(R.id.programListView).getItems().clear()

        val selectedActivityId = activityDropdown.getOrNull(selectedActivityIndex)?.id ?: 0
        if (selectedActivityId > 0) {
            val programsFilteredByActivityId = programDropdown.filter { programDropdown -> programDropdown.activityId == selectedActivityId }
            // programDropdown[0] is the "All" entry. An activity id above 0 can only come from
            // data stored by setupDropdownData, which always adds that entry, so the index exists.
            findViewById<HorizontalListView>(R.id.programListView).getItems().add(programDropdown[0])
            findViewById<HorizontalListView>(R.id.programListView).getItems().addAll(programsFilteredByActivityId)
        }
        else {
            findViewById<HorizontalListView>(R.id.programListView).getItems().addAll(programDropdown)
        }

        findViewById<HorizontalListView>(R.id.programListView).getAdapter()?.notifyDataSetChanged()
        // Strip positions differ from programDropdown positions once the strip is filtered. The
        // handler therefore finds the chosen item in the full list by id. An item not found there
        // is ignored.
        findViewById<HorizontalListView>(R.id.programListView).setOnItemSelected { item, _ ->

            fun doItemSelection(selection: ProgramDropdown) {
                // find new position of the selected option
                val newSelectedOptionIndex = programDropdown.indexOfFirst { it.id == selection.id }
                if (newSelectedOptionIndex >= 0) {
                    selectedProgramIndex = newSelectedOptionIndex
                    // A new program starts a fresh first page, which also re-enables lazy loading
                    // after it stopped at -1.
                    lazyLoadingPage = 0

                    // Load class timetable
                    loadClassInstances()
                }
            }

            if (item is ProgramDropdown) {
                doItemSelection(item)
            }
        }
    }

    /**
     * The calendar runs from the preselected start, or today, to 24 months after today, with 7
     * dates on screen at once.
     */
    fun setupCalendarBar() {
        val startDate = preselectedStartTime ?: Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.MONTH, 24)

        horizontalCalendar = HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(7)
                .build()

        horizontalCalendar?.setCalendarListener(object : HorizontalCalendarListener() {
            override fun onDateSelected(date: Calendar, position: Int) {
                // Any chosen date reloads from page 0, which replaces the current results.
                lazyLoadingPage = 0
                loadClassInstances()
            }
        })

        // Refresh data when swipe back to the current date.
        val simpleDateFormat = SimpleDateFormat("dd-MM-yy")
        // Reloads only when the selected date has today's day, month and two-digit year in
        // "dd-MM-yy" form. Scrolling on any other selected date does nothing.
        findViewById<HorizontalCalendarView>(R.id.calendarView).setOnScrollChangeListener { _, _, _, _, _ ->
            val selectedDate = horizontalCalendar?.selectedDate ?: return@setOnScrollChangeListener
            val selectedDateDayMonthYear = simpleDateFormat.format(selectedDate.time)
            val currentDateDayMonthYear = simpleDateFormat.format(Calendar.getInstance().time)
            if (selectedDateDayMonthYear == currentDateDayMonthYear) {
                lazyLoadingPage = 0
                loadClassInstances()
            }
        }
    }

    /**
     * Finds the centre by id: the quick-search id when requested, otherwise the user's stored
     * centre. Example: centres with ids [4, 9] and id 9 give index 1. An id not in the list gives
     * index 0.
     */
    fun setSelectedCentreIndexToDefault(isWithQuickSearch: Boolean = false) {
        val centreId = if (isWithQuickSearch) quickSearchCentreId else UserUtils.getUserCentreId(baseContext)
        val index = UserUtils.centres.indexOfFirst { centre -> centre.id == centreId }
        selectedCentreIndex = if (index > -1) index else 0
        updateActionBarTitle()
    }

    /**
     * Applies the default centre at once, so the title and the first request have a centre. It is
     * applied again after fetchDropdownData succeeds, this time honouring isFromQuickSearch.
     */
    fun loadData() {
        setSelectedCentreIndexToDefault()

        // Offline, this returns before loadStudents, so students are loaded later by
        // bookSessionButtonClicked.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        BookSessionAPI.fetchDropdownData(this) { centreCurrencySymbol, centres, programDropdowns, activityDropdowns, levelDropdowns, e, err ->

            runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty err is a message shown as it is. An empty err with an exception
                // shows the generic error alert.
                if (err.isEmpty()) {
                    if (e != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }

                    currencySymbol = centreCurrencySymbol

                    setSelectedCentreIndexToDefault(isFromQuickSearch)

                    setupWithDropdownData { }
                }
                else {
                    DialogUtils.makeAlertDialog(this, err).showSafely(this)
                }
            }
        }

        // Runs right after the dropdown request starts, without waiting for its result.
        loadStudents()
    }

    /**
     * Makes two chained requests for the selected centre: staff, then programs, activities and
     * levels narrowed by the selected class types. The progress dialog closes only in the inner
     * callback. On success it stores the dropdowns, runs the callback and then rebuilds the
     * program strip.
     */
    fun setupWithDropdownData(callback: (() -> Unit)? = null) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val centreId = UserUtils.centres.getOrNull(selectedCentreIndex)?.id ?: 0
        // Ids below 1, including the 0 fallback for a missing centre, end the screen with an error
        // message.
        if (centreId < 1) {
            DialogUtils.showErrorMessageAndQuit(this, "Unexpected error occurred. Please try again later.")
            return
        }

        var selectedClassTypeNames = getSelectedClassTypeNames()
        // Selecting every class type is sent as an empty list, the same request as selecting none.
        // Example: 5 of 5 selected gives [].
        if (selectedClassTypeNames.size == classTypeFilterOptions.size) {
            selectedClassTypeNames = ArrayList<String>()
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        BookSessionAPI.fetchStaffDropdowns(this, centreId, selectedClassTypeNames) { staffDropdown, e, err ->
            staffFilterOptions.clear()
            // The staff options are replaced here, before the second request. setupFilterSettings
            // later copies them into the Staff filter.
            for (row in staffDropdown) {
                val staffFilterOption = FilterSettingOption(row.staffPrivateName, row.id.toString())
                staffFilterOptions.add(staffFilterOption)
            }

            BookSessionAPI.fetchDropdownDataBasedOnFilters(this, centreId, selectedClassTypeNames) { programDropdowns, activityDropdowns, levelDropdowns, e, err ->
                runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (err.isEmpty()) {
                        if (e != null) {
                            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                            return@runOnUiThread
                        }

                        // Assign value
                        setupDropdownData(programDropdowns, activityDropdowns, levelDropdowns)

                        // Callback
                        callback?.invoke()

                        // Refresh the progam level.
                        setupProgramListView()
                    }
                    else {
                        DialogUtils.makeAlertDialog(this, err).showSafely(this)
                    }
                }
            }
        }
    }

    /**
     * Puts an "All" entry first in the activity and program lists, so server entries start at
     * index 1. Levels get no such entry. The filtered levels are reset to the full level list.
     */
    fun setupDropdownData(
        programDropdown: ArrayList<ProgramDropdown>,
        activityDropdown: ArrayList<ActivityDropdown>,
        levelDropdown: ArrayList<LevelDropdown>
    ) {
        val allString = resources.getString(R.string.all)

        this.activityDropdown.clear()
        this.activityDropdown.add(ActivityDropdown(allString))
        this.activityDropdown.addAll(activityDropdown)

        this.programDropdown.clear()
        this.programDropdown.add(ProgramDropdown(allString))
        this.programDropdown.addAll(programDropdown)

        this.levelDropdown.clear()
        this.levelDropdown.addAll(levelDropdown)
        filteredLevelDropdown.clear()
        filteredLevelDropdown.addAll(this.levelDropdown)
    }

    fun loadStudents() {
        // Refresh the student list.
        if (students.isEmpty()) {
            StudentListAPI.fetchStudents(this) { resultStudents, details, e, err ->
                students.clear()
                resultStudents?.let { students.addAll(it) }
                // Records a failure when either an error message or an exception came back.
                // bookSessionButtonClicked uses this to choose its alert.
                isStudentsLoadFailed = err.isNotEmpty() || e != null
            }
        }
    }

    /**
     * Builds one request from the current state. Program, centre and activity ids come from their
     * indices, falling back to 0 when out of range. Levels, types, duration and staff come from
     * filterSettings. The time window runs from getFilterStartTimeString to 23:59 on the
     * calendar's selected date, or today. The result either replaces the list (page 0) or is
     * appended (later pages).
     */
    fun loadClassInstances() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            // Offline during a lazy load, this undoes doLazyLoading's page increment and hides the
            // spinner, so the next scroll to the end asks for the same page again.
            if (isLazyLoading) {
                isLazyLoading = false
                lazyLoadingPage--
                findViewById<CircularProgressIndicator>(R.id.lazyLoadProgressView).visibility = View.GONE
            }
            return
        }

        if (UserUtils.centres.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_no_centre_available).showSafely(this)
            return
        }

        // Fresh loads block with a progress dialog. Lazy loads rely on the inline spinner that
        // doLazyLoading shows.
        val progressDialog: AWProgressDialog? = if (!isLazyLoading) {
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        } else {
            null
        }

        val programId = programDropdown.getOrNull(selectedProgramIndex)?.id ?: 0
        val centreId = UserUtils.centres.getOrNull(selectedCentreIndex)?.id ?: 0
        val activityId = activityDropdown.getOrNull(selectedActivityIndex)?.id ?: 0

        val levelIds = getSelectedLevels().map { it.id }
        val classTypes = getSelectedClassTypeNames()
        // Same rule as in setupWithDropdownData: all five types selected are sent as an empty
        // list.
        val typeOfClass = if (classTypes.size == classTypeFilterOptions.size) ArrayList<String>() else classTypes
        val duration = getFilterSettingByName("Duration")?.selectedOption?.value ?: ""
        // With no staff selected the value is "0". A value that is not a number also gives 0.
        // Example: "42" gives 42.
        val staffId = (getFilterSettingByName("Staff")?.selectedOption?.value ?: "0").toIntOrNull() ?: 0
        // The same "dd-MM-yyyy" string is sent as both start and end date, limiting results to a
        // single day.
        val startDateStr = SimpleDateFormat("dd-MM-yyyy").format(horizontalCalendar?.selectedDate?.time ?: Date())

        BookSessionAPI.fetchGroupFitnessClasses(
            this,
            centreId,
            programId,
            activityId,
            levelIds,
            quickSearchClassHeaderId,
            typeOfClass,
            staffId,
            "",
            -1,
            duration,
            startDateStr,
            startDateStr,
            getFilterStartTimeString(startDateStr),
            "23:59",
            lazyLoadingPage,
            false
        ) { resultClassInstances, resultUnbookableClasses, e, err ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                // Hidden on every reply, since this request may have been a lazy load.
                findViewById<CircularProgressIndicator>(R.id.lazyLoadProgressView).visibility = View.GONE

                if (err.isEmpty()) {
                    if (e != null) {
                        // On failure the page number is rolled back, so the next lazy load retries
                        // the same page.
                        if (isLazyLoading) lazyLoadingPage--
                        isLazyLoading = false
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }

                    // Page 0 replaces both lists; later pages append to them.
                    if (lazyLoadingPage == 0) {
                        classInstances.clear()
                        unbookableClasses.clear()
                    }

                    if (resultClassInstances.isEmpty()) {
                        // Example: page 3 comes back empty, so the page becomes -1 and
                        // doLazyLoading's check blocks further requests. A date, program or filter
                        // change resets it to 0.
                        lazyLoadingPage = -1    // There is no more data, disable the subsequent lazy loading.
                    }

                    classInstances.addAll(resultClassInstances)
                    unbookableClasses.addAll(resultUnbookableClasses)
                    invalidateUiAndModel()

                    // Scroll to first item in the listView.
                    if (!isLazyLoading) {
                        // Only fresh loads jump to the top. The 200 ms delay gives the adapter
                        // time to redraw before scrolling.
                        findViewById<ListView>(R.id.sessionListView).postDelayed({
                            findViewById<ListView>(R.id.sessionListView).smoothScrollToPosition(0)
                        }, 200)
                    }

                    isLazyLoading = false

                    // Rebuild the filter settings.
                    if (!isAfterFinalizeFilter) {
                        // Rebuilds the filter options from the latest dropdown and staff data. It
                        // is skipped once after onFinalizeFilter, so the settings just chosen in
                        // the filter screen are kept.
                        setupFilterSettings()
                    }
                    isAfterFinalizeFilter = false
                }
                else {
                    if (isLazyLoading) lazyLoadingPage--
                    isLazyLoading = false
                    DialogUtils.makeAlertDialog(this, err).showSafely(this)
                }
            }
        }
    }

    fun doLazyLoading() {
        // Runs only when no lazy load is in flight and the last page was not empty (page not -1).
        if (!isLazyLoading && lazyLoadingPage >= 0) {
            isLazyLoading = true
            findViewById<CircularProgressIndicator>(R.id.lazyLoadProgressView).visibility = View.VISIBLE
            lazyLoadingPage++

            loadClassInstances()
        }
    }

    /**
     * Picks one of three states. With bookable classes, both placeholders are hidden. With none,
     * the "not open" placeholder shows if unbookable classes exist; otherwise the "no class"
     * placeholder shows.
     */
    fun invalidateUiAndModel() {
        adapter.notifyDataSetChanged()

        if (classInstances.isEmpty()) {
            if(unbookableClasses.isEmpty()){
                findViewById<LinearLayout>(R.id.sessionNotOpenPlaceholderLayout).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.sessionNotOpenPlaceholderLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.INVISIBLE
            }
        }
        else {
            findViewById<LinearLayout>(R.id.sessionNotOpenPlaceholderLayout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.INVISIBLE
        }
    }

    /**
     * Narrows levels by the selected activity and program. Both "All" (id 0 or less) keeps every
     * level. Otherwise only levels with a positive id matching the chosen ids are kept. Example:
     * activity 3 with program "All" keeps levels whose activityId is 3.
     */
    fun updateFilteredLevels() {
        val selectedActivityId = activityDropdown.getOrNull(selectedActivityIndex)?.id ?: 0
        val selectedProgramId = programDropdown.getOrNull(selectedProgramIndex)?.id ?: 0
        filteredLevelDropdown.clear()
        if (selectedActivityId <= 0 && selectedProgramId <= 0) {
            filteredLevelDropdown.addAll(levelDropdown)
        }
        else if (selectedActivityId > 0 && selectedProgramId <= 0) {
            val filteredByActivityId = levelDropdown.filter { it.id > 0 && it.activityId == selectedActivityId }
            filteredLevelDropdown.addAll(filteredByActivityId)
        }
        else if (selectedActivityId <= 0 && selectedProgramId > 0) {
            val filteredByProgramId = levelDropdown.filter { it.id > 0  && it.programId == selectedProgramId }
            filteredLevelDropdown.addAll(filteredByProgramId)
        }
        else {
            val filteredByActivityIdAndProgramId = levelDropdown.filter { it.id > 0 && it.activityId == selectedActivityId && it.programId == selectedProgramId }
            filteredLevelDropdown.addAll(filteredByActivityIdAndProgramId)
        }

        // Resets the Level setting because its option positions may no longer match the new
        // filteredLevelDropdown.
        getFilterSettingByName("Level")?.reset()
    }

    /**
     * Converts the selected Level options to LevelDropdown entries by position. This depends on
     * setupFilterSettings building the options in filteredLevelDropdown order. A selected option
     * with no matching entry is skipped. The result is empty until filterSettings holds a Level
     * setting.
     */
    fun getSelectedLevels(): ArrayList<LevelDropdown> {
        val selectedLevels = ArrayList<LevelDropdown>()
        getFilterSettingByName("Level")?.let { levelFilterSetting ->
            for ((i, option) in levelFilterSetting.options.withIndex()) {
                if (option.isSelected) {
                    val level = filteredLevelDropdown.getOrNull(i) ?: continue
                    selectedLevels.add(level)
                }
            }
        }
        return selectedLevels
    }

    /**
     * Returns the names of the selected Types options. With no Types setting yet, it returns an
     * empty list, so early requests send no type restriction.
     */
    fun getSelectedClassTypeNames(): ArrayList<String> {
        val classTypeNames = ArrayList<String>()
        getFilterSettingByName("Types")?.let { typeFilterSetting ->
            for (option in typeFilterSetting.options) {
                if (option.isSelected) {
                    classTypeNames.add(option.name)
                }
            }
        }
        return classTypeNames
    }

    fun classDetailsButtonClicked(view: View, classInstance: ClassInstance) {
        // Show popup dialog.
        SessionDetailsDialog2(this, classInstance).showSafely(this)
    }

    /**
     * A failed student load shows an error and retries the load. An empty but loaded list asks the
     * user to add a student first. Otherwise it fetches the terms and conditions and opens
     * SessionConfirmationActivity with the students, the class, its prices, the PDF link and the
     * currency.
     */
    fun bookSessionButtonClicked(view: View, classInstance: ClassInstance) {
        if (students.isEmpty() && isStudentsLoadFailed) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            loadStudents()
            return
        }
        if (students.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_add_student_first).showSafely(this)
            return
        }

        // Load term and conditions file link.
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        CommonAPI.fetchTermsAndConditions(this) { result, e, err ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (err.isEmpty()) {
                    // Check for error.
                    if (e != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }

                    // Picks the terms entry for the class's own centre. With no match, orEmpty
                    // passes an empty link.
                    val termsAndCondition = result.firstOrNull { it.centreId == classInstance.centreId }
                    val sessionBookingPdf = termsAndCondition?.sessionBookingPdf.orEmpty()

                    val sessionPrices = classInstance.sessionPrices

                    val intent = Intent(this, SessionConfirmationActivity::class.java)
                    // Every value is passed as a Serializable extra, so each must be serializable.
                    intent.putExtra(SessionConfirmationActivity.EXTRA_STUDENTS, students as Serializable)
                    intent.putExtra(SessionConfirmationActivity.EXTRA_CLASS, classInstance as Serializable)
                    intent.putExtra(SessionConfirmationActivity.EXTRA_UPFRONT_CLASS_PRICE, sessionPrices as Serializable)
                    intent.putExtra(SessionConfirmationActivity.EXTRA_TERM_CONDITION, sessionBookingPdf)
                    intent.putExtra(SessionConfirmationActivity.EXTRA_CURRENCY_SYMBOL, currencySymbol)
                    startActivity(intent)
                }
                else {
                    DialogUtils.makeAlertDialog(this, err).showSafely(this)
                }
            }
        }
    }

    /**
     * Builds all six filter settings fresh from the current dropdown, centre and staff data. It
     * then copies each old setting's selections into its same-named new setting, replaces
     * filterSettings, and refreshes tempFilterSettings.
     */
    fun setupFilterSettings() {
        val activityFilter = FilterSetting("Activity")

        val centreFilter = FilterSetting("Centre")

        val durationFilter = FilterSetting("Duration", R.layout.filter_setting_selection_grid_item_view)

        val levelFilter = FilterSetting("Level")

        val staffFilter = FilterSetting("Staff")

        val typeFilter = FilterSetting("Types", false)

        activityFilter.isCallbackOnOptionFinalized = true
        refreshActivityFilter(activityFilter)

        // The centre filter always keeps one selection: it cannot be unselected or reset. It
        // starts on selectedCentreIndex.
        centreFilter.apply {
            isUnselectable = false
            isResetable = false
            isCallbackOnOptionChanged = false
            isCallbackOnOptionFinalized = true
            selectedOptionIndex = selectedCentreIndex
        }
        for ((i, centre) in UserUtils.centres.withIndex()) {
            val option = FilterSettingOption(centre.name, centre.id.toString())
            if (i == selectedCentreIndex) {
                option.isSelected = true
            }
            centreFilter.options.add(option)
        }

        // Duration
        durationFilter.isCallbackOnOptionFinalized = true
        durationFilter.options.addAll(durationFilterOptions)

        // Level
        levelFilter.isCallbackOnOptionFinalized = true

        // Runs before the Level options are built, so their positions line up with
        // filteredLevelDropdown as getSelectedLevels expects.
        updateFilteredLevels()
        for (item in filteredLevelDropdown) {
            val option = FilterSettingOption(item.name, item.id.toString())
            levelFilter.options.add(option)
        }

        // Staff
        staffFilter.isCallbackOnOptionFinalized = true
        staffFilter.options.addAll(staffFilterOptions)

        // Types
        typeFilter.isCallbackOnOptionFinalized = true
        typeFilter.options.addAll(classTypeFilterOptions)

        // Each lookup finds the old setting, since filterSettings is not replaced until below. On
        // the first build there are none, so nothing is copied.
        getFilterSettingByName("Activity")?.let { activityFilter.copySelectedOptions(it) }

        getFilterSettingByName("Centre")?.let { centreFilter.copySelectedOptions(it) }

        getFilterSettingByName("Duration")?.let { durationFilter.copySelectedOptions(it) }

        getFilterSettingByName("Level")?.let { levelFilter.copySelectedOptions(it) }

        getFilterSettingByName("Staff")?.let { staffFilter.copySelectedOptions(it) }

        getFilterSettingByName("Types")?.let { typeFilter.copySelectedOptions(it) }

        filterSettings.clear()
        filterSettings.apply {
            add(activityFilter)
            add(centreFilter)
            add(durationFilter)
            add(levelFilter)
            add(staffFilter)
            add(typeFilter)
        }

        copyToTempFilterSettings()
    }

    /**
     * Rebuilds the activity options from activityDropdown. It uses the given setting or, when none
     * is given, the committed Activity setting; if neither exists it returns. The option named
     * preselectedActivityName is selected and its index recorded. setupProgramListView then runs
     * using selectedActivityIndex, which this method does not change.
     */
    fun refreshActivityFilter(activityFilter: FilterSetting? = null) {
        val activityFilterSetting = activityFilter ?: getFilterSettingByName("Activity") ?: return
        activityFilterSetting.options.clear()
        for ((i, item) in activityDropdown.withIndex()) {
            val option = FilterSettingOption(item.name, item.id.toString())
            if (preselectedActivityName == item.name) {
                option.isSelected = true
                activityFilterSetting.selectedOptionIndex = i

                // Setup the selected program.
                setupProgramListView()
            }
            activityFilterSetting.options.add(option)
        }
    }

    /**
     * Fills tempFilterSettings with setting.copy() of each committed setting, in the same order as
     * filterSettings.
     */
    fun copyToTempFilterSettings() {
        tempFilterSettings.clear()
        for (setting in filterSettings) {
            tempFilterSettings.add(setting.copy())
        }
    }

    /**
     * The static callbacks are set before FilterSettingsActivity starts, because its fragment
     * reports option changes, finalise and reset back through them. The committed settings go to
     * that screen as a Serializable extra.
     */
    fun openFilterSettings() {
        // Set static callback methods.
        FilterSettingsFragment.setStaticOnOptionSelected { filterSettingsFragment, optionsFragment, changedSetting ->
            onFilterSettingOptionChanged(filterSettingsFragment, optionsFragment, changedSetting)
        }

        FilterSettingsFragment.setStaticOnFinalizeFilter { filterSettingsFragment ->
            onFinalizeFilter(filterSettingsFragment)
        }

        FilterSettingsFragment.setStaticOnResetFilter { filterSettingsFragment ->
            onResetFilter(filterSettingsFragment)
        }

        // Setup bottom button title.
        FilterSettingOptionsFragment.setStaticOnGetFilterButtonTitle {
            "Finalise Filter"
        }

        // Make a temporary cache for changed filter settings.
        copyToTempFilterSettings()

        // Open the filter settings screen.
        val intent = Intent(this, FilterSettingsActivity::class.java)
        intent.putExtra(FilterSettingsFragment.EXTRA_FILTER_SETTINGS, filterSettings as Serializable)
        intent.putExtra(FilterSettingsFragment.EXTRA_TOP_TITLE, "Filter")
        intent.putExtra(FilterSettingsFragment.EXTRA_HAS_HORIZONTAL_BAR, false)
        intent.putExtra(FilterSettingsFragment.EXTRA_HAS_CENTRE_LOGO, false)
        startActivity(intent)
    }

    /**
     * Handles one option change on the filter screen. It stores the changed setting in
     * tempFilterSettings, then acts only on the setting with the same name, and only if it has a
     * selection. Activity rebuilds the screen's Level options. Centre refetches that centre's data
     * and rebuilds every setting.
     */
    fun onFilterSettingOptionChanged(filterSettingsFragment: FilterSettingsFragment, optionsFragment: FilterSettingOptionsFragment, changedSetting: FilterSetting) {
        val changedFilterIndex = tempFilterSettings.indexOfFirst { it.name == changedSetting.name }
        if (changedFilterIndex < 0) {
            return
        }

        tempFilterSettings[changedFilterIndex] = changedSetting
        for (setting in tempFilterSettings) {

            // A setting with no selection is skipped, so clearing the Activity or Centre choice
            // causes no update.
            if (setting.selectedOptionIndex <= -1 || setting.selectedOption == null) {
                continue
            }

            val settingValue = setting.selectedOption?.value ?: "0"

            if (setting.name == "Activity" && setting.name == changedSetting.name) {
                val activityId = settingValue.toIntOrNull() ?: 0
                val programId = programDropdown.getOrNull(selectedProgramIndex)?.id ?: 0
                val newLevelOptionList = ArrayList<LevelDropdown>()
                // Same four-case rule as updateFilteredLevels, but with the activity just chosen
                // on the screen instead of the committed selectedActivityIndex.
                if (activityId <= 0 && programId <= 0) {
                    newLevelOptionList.addAll(levelDropdown)
                }
                else if (activityId > 0 && programId <= 0) {
                    val filteredByActivityId = levelDropdown.filter { it.id > 0 && it.activityId == activityId }
                    newLevelOptionList.addAll(filteredByActivityId)
                }
                else if (activityId <= 0 && programId > 0) {
                    val filteredByProgramId = levelDropdown.filter { it.id > 0  && it.programId == programId }
                    newLevelOptionList.addAll(filteredByProgramId)
                }
                else {
                    val filteredByActivityIdAndProgramId = levelDropdown.filter { it.id > 0 && it.activityId == activityId && it.programId == programId }
                    newLevelOptionList.addAll(filteredByActivityIdAndProgramId)
                }

                // The position found in the fragment's list is reused for tempFilterSettings. This
                // relies on both lists holding the settings in the same order.
                val levelFilterSettingIndex = filterSettingsFragment.filterSettings.indexOfFirst { it.name == "Level" }
                val tempLevelFilterSetting = filterSettingsFragment.filterSettings[levelFilterSettingIndex]
                tempLevelFilterSetting.options.clear()
                for (option in newLevelOptionList) {
                    val filterOption = FilterSettingOption(option.name, option.id.toString())
                    tempLevelFilterSetting.options.add(filterOption)
                }
                tempFilterSettings[levelFilterSettingIndex] = tempLevelFilterSetting
                filterSettingsFragment.filterSettingAdapter?.notifyDataSetChanged()
            }

            else if (setting.name == "Centre" && setting.name == changedSetting.name) {
                val centreId = settingValue.toIntOrNull() ?: 0
                val selectedCenterIndex = UserUtils.centres.indexOfFirst { centreId == it.id }
                if (selectedCenterIndex >= 0) {
                    // Set before the request because onCentreFilterOptionSelected reads the centre
                    // id from selectedCentreIndex.
                    selectedCentreIndex = selectedCenterIndex
                    onCentreFilterOptionSelected(filterSettingsFragment.requireActivity()) {
                        getFilterSettingByName("Centre")?.let { selectedCentreFilter ->
                            selectedCentreFilter.selectedOption?.isSelected = false
                            selectedCentreFilter.options.getOrNull(selectedCenterIndex)?.isSelected = true
                            selectedCentreFilter.selectedOptionIndex = selectedCenterIndex
                        }

                        updateActionBarTitle()

                        // The activity and program lists now belong to the new centre.
                        selectedActivityIndex = 0
                        selectedProgramIndex = 0

                        // Refresh program listview
                        setupProgramListView()

                        // Update filter settings based on the selected centre.
                        setupFilterSettings()

                        // Pushes the rebuilt settings into the open filter screen so it shows the
                        // new centre's options.
                        filterSettingsFragment.filterSettings.clear()
                        filterSettingsFragment.filterSettings.addAll(filterSettings)
                        filterSettingsFragment.filterSettingAdapter?.notifyDataSetChanged()
                    }
                }
            }

            else if (setting.name == "Types" && setting.name == changedSetting.name) {
            }
        }
    }

    /**
     * Fetches staff and filtered dropdowns for the selected centre, like setupWithDropdownData.
     * The difference is that dialogs and UI work use the given activity, which is the open filter
     * screen. It does not rebuild the program strip itself.
     */
    fun onCentreFilterOptionSelected(activity: Activity, callback: (() -> Unit)? = null) {
        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
            return
        }

        val centreId = UserUtils.centres.getOrNull(selectedCentreIndex)?.id ?: 0
        if (centreId < 1) {
            DialogUtils.showErrorMessageAndQuit(activity, "Unexpected error occurred. Please try again later.")
            return
        }

        var selectedClassTypeNames = getSelectedClassTypeNames()
        if (selectedClassTypeNames.size == classTypeFilterOptions.size) {
            selectedClassTypeNames = ArrayList<String>()
        }

        val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

        BookSessionAPI.fetchStaffDropdowns(activity, centreId, selectedClassTypeNames) { staffDropdown, e, err ->
            staffFilterOptions.clear()
            for (row in staffDropdown) {
                val staffFilterOption = FilterSettingOption(row.staffPrivateName, row.id.toString())
                staffFilterOptions.add(staffFilterOption)
            }

            BookSessionAPI.fetchDropdownDataBasedOnFilters(activity, centreId, selectedClassTypeNames) { programDropdowns, activityDropdowns, levelDropdowns, e, err ->
                if (activity.isFinishing || activity.isDestroyed) {
                    return@fetchDropdownDataBasedOnFilters
                }

                activity.runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (err.isEmpty()) {
                        if (e != null) {
                            DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                            return@runOnUiThread
                        }

                        // Assign value
                        setupDropdownData(programDropdowns, activityDropdowns, levelDropdowns)

                        // Callback
                        callback?.invoke()
                    }
                    else {
                        DialogUtils.makeAlertDialog(activity, err).showSafely(activity)
                    }
                }
            }
        }
    }

    /**
     * Makes the fragment's settings the committed ones. It turns the Activity and Centre
     * selections into indices, then reloads from page 0. A setting with no selection reads as "0".
     * A value that is not a number throws inside the try, so that setting is skipped.
     */
    fun onFinalizeFilter(filterSettingsFragment: FilterSettingsFragment) {
        filterSettings.clear()
        filterSettings.addAll(filterSettingsFragment.filterSettings)

        for (setting in filterSettings) {
            val settingValue = setting.selectedOption?.value ?: "0"
            try {
                val id = settingValue.toInt()

                if (setting.name == "Activity") {
                    val newActivityIndex = activityDropdown.indexOfFirst { id == it.id }
                    // A different activity filters the program strip differently, so the program
                    // choice goes back to "All".
                    if (newActivityIndex != selectedActivityIndex) {
                        selectedProgramIndex = 0
                    }
                    selectedActivityIndex = newActivityIndex
                    setupProgramListView()
                }
                else if (setting.name == "Centre") {
                    // Becomes -1 when no centre has the id. updateActionBarTitle then shows an
                    // empty centre name.
                    selectedCentreIndex = UserUtils.centres.indexOfFirst { id == it.id }
                }
                else if (setting.name == "Level") {

                }
                else if (setting.name == "Staff") {

                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        updateActionBarTitle()

        // Get new results.
        lazyLoadingPage = 0
        // Stops the next successful load from rebuilding, and so overwriting, the settings just
        // committed.
        isAfterFinalizeFilter = true    // Keep the finalized filter settings when the results arrive.
        loadClassInstances()
    }

    fun onResetFilter(filterSettingsFragment: FilterSettingsFragment) {
    }

    /**
     * Returns the first setting with the exact name, or null while filterSettings is still empty.
     */
    fun getFilterSettingByName(name: String): FilterSetting? {
        return filterSettings.firstOrNull { it.name == name }
    }

    /**
     * For today's date, the window starts at the current time in "HH:mm" form, for example "14:05"
     * at five past two in the afternoon. Any other date starts at "00:00". The date passed in must
     * use the "dd-MM-yyyy" form for the comparison to match.
     */
    fun getFilterStartTimeString(startDateString: String): String {
        val currentDate = Date()

        val dateFormat = SimpleDateFormat("dd-MM-yyyy")

        val currentDateDayMonthYear = dateFormat.format(currentDate)

        if (startDateString == currentDateDayMonthYear) {
            dateFormat.applyPattern("HH:mm")
            return dateFormat.format(currentDate)
        }
        else {
            return "00:00"
        }
    }
}
