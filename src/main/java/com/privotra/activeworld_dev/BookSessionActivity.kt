/*
 * Lets the user filter and browse bookable class sessions by centre, activity, program, level,
 * class types and a start and end date and time, then shows the matching class instances in a
 * paged list. onCreate reads the intent extras and calls loadData, which fetches the dropdown
 * options, builds the pickers through setupPickers, then reloads the filter-based options through
 * loadDropdownData before running a quick-search action or offering the activity popup. Spinner
 * listeners write the selected index fields, and the filtered program and level lists are rebuilt
 * from the full lists whenever the activity or program changes. searchButtonClicked resets paging
 * and calls loadClassInstances, and reaching the list bottom calls doLazyLoading for further pages
 * until an empty page sets the page to -1.
 */
package com.privotra.activeworld_dev

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.BookSessionAPI
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.dialogs.AWProgressDialog
import com.privotra.activeworld_dev.dialogs.BookSessionSelectActivityDialog
import com.privotra.activeworld_dev.dialogs.BookSessionSelectClassTypeDialog
import com.privotra.activeworld_dev.dialogs.SessionDetailsDialog
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.CentreActivity
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.activity_book_session.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookSessionActivity : AppCompatActivity() {
    /**
     * The four pickers are kept so that each field's listener can update its partner picker
     * through updateTime or updateDate; setupPickers and resetFilter replace them with newly built
     * dialogs.
     */
    var startDatePicker: DatePickerDialog? = null
    var startTimePicker: TimePickerDialog? = null
    var endDatePicker: DatePickerDialog? = null
    var endTimePicker: TimePickerDialog? = null

    /**
     * selectedCentreIndex indexes UserUtils.centres and selectedActivityIndex indexes
     * activityDropdown, while the program and level indices point into the filtered lists, not the
     * full ones. Position 0 of each dropdown list is the All entry added by setupDropdownData.
     */
    var selectedCentreIndex: Int = 0
    var selectedActivityIndex: Int = 0
    var selectedProgramIndex: Int = 0
    var selectedLevelIndex: Int = 0
    var selectedDayOfWeekIndex: Int = 0

    // Students loaded for the current user
    val students: ArrayList<Student> = arrayListOf()

    /**
     * The full option lists, each refilled by setupDropdownData with an All entry first and the
     * server items after it. The filtered lists are derived from these and are the ones bound to
     * the program and level spinners.
     */
    val activityDropdown: ArrayList<ActivityDropdown> = arrayListOf()
    val programDropdown: ArrayList<ProgramDropdown> = arrayListOf()
    // Filtered dropdown data, only contains program that belongs to selected activity
    val filteredProgramDropdown: ArrayList<ProgramDropdown> = arrayListOf()
    val levelDropdown: ArrayList<LevelDropdown> = arrayListOf()
    // Filtered dropdown data, only contains level that belongs to selected activity or program
    val filteredLevelDropdown: ArrayList<LevelDropdown> = arrayListOf()

    /**
     * preselectedStartTime comes from the intent and is only a Calendar or null;
     * preselectedEndTime is set by setupPickers to the start default plus 24 hours and is reused
     * by resetFilter.
     */
    var preselectedStartTime: Calendar? = null
    var preselectedEndTime: Calendar? = null
    /**
     * Replaced by the currency symbol returned from fetchDropdownData when the first load
     * succeeds.
     */
    var currencySymbol: String = "$"
    // Class Types:
    // - Group Fitness
    // - Appointment
    // - Personal Training
    // - Creche
    // - EP
    val classTypes: ArrayList<String> = arrayListOf("Group Fitness", "Appointment", "Personal Training", "Creche", "EP")
    val dayOfWeeks: ArrayList<String> = arrayListOf("All", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")

    /**
     * Positions into classTypes. When every type is selected, the API calls receive an empty list
     * instead of all the names. The preselected copy is what resetFilter restores.
     */
    val selectedClassTypeIndices: ArrayList<Int> = arrayListOf()
    val preselectedClassTypeIndices: ArrayList<Int> = arrayListOf()

    /**
     * Handed to the adapter in onCreate; loadClassInstances changes it in place with clear and
     * addAll, so the adapter keeps working on this same list object.
     */
    var classInstances: ArrayList<ClassInstance> = arrayListOf()
    var unbookableClasses: ArrayList<ClassInstance> = arrayListOf()
    lateinit var adapter: SessionAdapter

    /**
     * Keeps the select-activity popup to at most one showing for this activity instance, even if
     * loadDropdownData runs its callback again.
     */
    var selectActivityPopupDidShown: Boolean = false

    // This flag is true when user enters page from Quick Search
    var isFromQuickSearch: Boolean = false
    /**
     * All read from intent extras and 0 when absent. quickSearchCentreId chooses the default
     * centre once the dropdown data has loaded, and quickSearchClassHeaderId is passed to every
     * class search, not just quick searches.
     */
    var quickSearchCentreId: Int = 0
    var quickSearchActivityId: Int = 0
    var quickSearchProgramId = 0
    var quickSearchLevelId = 0
    var quickSearchClassHeaderId = 0

    // This flag is true if user is loading more
    var isLazyLoading: Boolean = false
    // Page of lazy loading, -1 when there is nothing more to load
    var lazyLoadingPage: Int = 0
    // This flag is true if list view bottom is reached
    var isListViewBottomReached: Boolean = false
    // Times of load more button clicked
    var loadMoreCount: Int = 0

    // On create
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set first because every view reference below, and in loadData, needs it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_session)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // Any extra that is not a Calendar, including a missing one, leaves preselectedStartTime
        // null, which turns off every quick-search prefill below.
        val startTime = intent.getSerializableExtra(EXTRA_PRESELECTED_START_TIME)
        preselectedStartTime = if (startTime is Calendar) startTime else null

        quickSearchCentreId = intent.getIntExtra(QUICK_SEARCH_CENTRE_ID, 0)
        quickSearchActivityId = intent.getIntExtra(QUICK_SEARCH_ACTIVITY_ID, 0)
        quickSearchProgramId = intent.getIntExtra(QUICK_SEARCH_PROGRAM_ID, 0)
        quickSearchLevelId = intent.getIntExtra(QUICK_SEARCH_LEVEL_ID, 0)
        quickSearchClassHeaderId = intent.getIntExtra(QUICK_SEARCH_CLASS_HEADER_ID, 0)
        isFromQuickSearch = intent.getBooleanExtra(IS_FROM_QUICK_SEARCH, false)

        // A missing or empty array selects all five class types, indices 0 to 4. The result is
        // then copied so that resetFilter can return to this starting set.
        val classTypeIndex = intent.getIntArrayExtra(EXTRA_PRESELECTED_CLASS_TYPE_INDEX)
        if (classTypeIndex != null && classTypeIndex.isNotEmpty()) {
            selectedClassTypeIndices.addAll(classTypeIndex.toList())
        } else {
            selectedClassTypeIndices.addAll(arrayListOf(0, 1, 2, 3, 4))
        }
        preselectedClassTypeIndices.addAll(selectedClassTypeIndices)

        // Setup list view
        adapter = SessionAdapter(this, this.classInstances)
        // The adapter draws classInstances, which is filled later by loadClassInstances.
        listView.adapter = adapter
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            // Detects the bottom edge: for example, first 10, visible 5 and total 15 means the
            // last row is showing. isListViewBottomReached makes the trigger fire only when the
            // bottom is first reached, so repeated scroll callbacks while the list stays there do
            // not start another load. A total of zero is excluded so an empty list never starts
            // paging.
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (!isListViewBottomReached) {
                        doLazyLoading()
                    }
                    isListViewBottomReached = true
                } else {
                    isListViewBottomReached = false
                }
            }
        })

        // Bind actions
        filterHeaderView.setOnClickListener { filterHeaderViewClicked() }

        resetButton.setOnClickListener { resetButtonClicked() }
        searchButton.setOnClickListener { searchButtonClicked(null) }
        loadMoreButton.setOnClickListener { loadMoreButtonClicked() }

        // Clearing a date also clears its time, so both halves of that bound are empty together.
        clearStartDateButton.setOnClickListener {
            startDateField.text = ""
            startTimeField.text = ""
        }

        clearEndDateButton.setOnClickListener {
            endDateField.text = ""
            endTimeField.text = ""
        }

        // Load dropdown data and setup pickers
        loadData()

        // The load-more button takes the centre's top-bar colour from AppConfigUtils.
        loadMoreButton.setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(this))

        // Both phrases are ten characters long, so each span below covers exactly the phrase that
        // indexOf finds in the resource text and colours it black.
        val noSessionText = resources.getString(R.string.no_session_available)
        val noSessionAtIndex = noSessionText.indexOf("date range")
        val noSessionAtIndex2 = noSessionText.indexOf("time range")

        val string = SpannableStringBuilder(noSessionText)
        string.setSpan(ForegroundColorSpan(Color.BLACK), noSessionAtIndex, noSessionAtIndex + 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        string.setSpan(ForegroundColorSpan(Color.BLACK), noSessionAtIndex2, noSessionAtIndex2 + 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        noClassPlaceholderMessageLabel.text = string
    }

    // Setup the action bar
    fun setupActionBar() {
        // Uses the book_session string as the action bar title.
        ActionBarUtils.setupActionBar(this@BookSessionActivity, R.string.book_session)
    }

    // Setup date pickers and time pickers and other pickers and dropdowns
    fun setupPickers() {
        // Runs only after the first dropdown load succeeds, because the activity, program and
        // level adapters wrap lists that setupDropdownData has just filled.
        val context = this

        // Setup centre spinner
        centreSpinner.spinner.setWillSelectSameOption(true)
        // The centre spinner lists UserUtils.centres directly, and its position is the
        // selectedCentreIndex chosen by setSelectedCentreIndexToDefault.
        centreSpinner.spinner.adapter = MaterialSpinnerAdapter(
            context,
            centreSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            UserUtils.centres
        )
        centreSpinner.spinner.setSelection(selectedCentreIndex)
        centreSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected (parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A centre change stores the index and refetches the activity, program and level
                // options for that centre, with no callback afterwards.
                selectedCentreIndex = position

                loadDropdownData()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Setup activity spinner
        activitySpinner.spinner.setWillSelectSameOption(true)
        // The adapters wrap this activity's own lists, so later code refills the same lists and
        // calls notifyDataSetChanged instead of creating new adapters.
        activitySpinner.spinner.adapter = MaterialSpinnerAdapter(
            context,
            activitySpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            activityDropdown
        )
        activitySpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected (parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectActivity(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Setup program dropdown
        programSpinner.spinner.setWillSelectSameOption(true)
        // Bound to filteredProgramDropdown, which is why selectedProgramIndex is an index into the
        // filtered list.
        programSpinner.spinner.adapter = MaterialSpinnerAdapter(
            context,
            programSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            filteredProgramDropdown
        )
        programSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected (parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectProgram(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Setup level spinner
        levelSpinner.spinner.setWillSelectSameOption(true)
        levelSpinner.spinner.adapter = MaterialSpinnerAdapter(
            context,
            levelSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line,
            filteredLevelDropdown
        )
        levelSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected (parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A level change only stores the index; no other list depends on the level.
                selectedLevelIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Shows All or the selected type names before the user opens the class type dialog.
        updateClassTypeFieldText()

        // Multiple class type picker
        classTypeField.editText.setOnClickListener { classTypeFieldClicked() }
        classTypeField.arrowView.setOnClickListener { classTypeFieldClicked() }

        // Defaults to now. For a quick search with a start time, only the time value is copied
        // into this new Calendar, so the add below leaves preselectedStartTime unchanged.
        var date = Calendar.getInstance()
        if (isFromQuickSearch && preselectedStartTime != null) {
            date.time = preselectedStartTime!!.time
        }

        // Setup time picker's default time
        startDatePicker = setupDateField(startDateField, startTimeField, date)
        startTimePicker = setupTimeField(
            startTimeField,
            startDateField,
            date
        )

        // End pickers default to 24 hours after the start
        val minDate = date.time.time
        // minDate is taken before the 24 hours are added, so the end picker cannot go earlier than
        // the start default. For example, a start default of 10:30 on one day gives an end default
        // of 10:30 on the next day.
        date.add(Calendar.HOUR_OF_DAY, 24)
        endDatePicker = setupDateField(
            endDateField,
            endTimeField,
            date,
            minDate
        )
        endTimePicker = setupTimeField(
            endTimeField,
            endDateField,
            date
        )

        // Keeps the end default, start plus 24 hours, for resetFilter to rebuild the end pickers.
        preselectedEndTime = date
    }

    // Setup the date picker fields
    fun setupDateField(
        field: LabelTextField,
        relatingTimeField: LabelTextField,
        defaultDateCalendar: Calendar,
        minDate: Long? = null
    ): DatePickerDialog {
        // Picking a date writes dd-MM-yyyy text. If the related time field is still empty, the
        // start bound gets 00:00 and the end bound gets 23:59, so a date-only choice covers the
        // whole day. Which bound this is depends on comparing the related field with
        // startTimeField and endTimeField.
        val dateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            field.text = getDateText(year, month, day)

            if (relatingTimeField.text.isEmpty()) {
                if (relatingTimeField == startTimeField) {
                    relatingTimeField.text = "00:00"
                    startTimePicker?.updateTime(0, 0)
                } else if (relatingTimeField == endTimeField) {
                    relatingTimeField.text = "23:59"
                    endTimePicker?.updateTime(23, 59)
                }
            }
        }

        // Calendar.MONTH is zero-based, and DatePickerDialog and getDateText both take that same
        // zero-based month.
        val year = defaultDateCalendar.get(Calendar.YEAR)
        val month = defaultDateCalendar.get(Calendar.MONTH)
        val day = defaultDateCalendar.get(Calendar.DATE)

        val dialog = DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day)
        // minDate is in epoch milliseconds and limits which dates the picker offers.
        if (minDate != null) {
            dialog.datePicker.minDate = minDate
        }

        // Bind buttons to date picker dialog
        field.editText.setOnClickListener(null)
        field.editText.setOnClickListener {
            dialog.showSafely(this)
            // Order the date picker
            ViewUtils.orderDate(dialog, arrayOf('d', 'm', 'y'))
        }
        field.arrowView.setOnClickListener(null)
        field.arrowView.setOnClickListener {
            dialog.showSafely(this)
            ViewUtils.orderDate(dialog, arrayOf('d', 'm', 'y'))
        }

        // Only a quick search with a start time prefills the date text; otherwise the field keeps
        // its current text until the user picks a date.
        if (isFromQuickSearch && preselectedStartTime != null) {
            field.text = getDateText(year, month, day)
        }

        return dialog
    }

    // Setup the time picker field
    fun setupTimeField(field: LabelTextField, relatingDateField: LabelTextField, defaultDateCalendar: Calendar): TimePickerDialog {
        // Picking a time writes HH:mm text. If the related date is still empty, the start bound
        // gets today and the end bound gets tomorrow, and the matching date picker is moved to
        // that date so that the two stay in step.
        val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, hour, minutes ->
            field.text = getTimeText(hour, minutes)

            if (relatingDateField.text.isEmpty()) {
                val date = Calendar.getInstance()

                if (relatingDateField == startDateField) {
                    val year = date.get(Calendar.YEAR)
                    val month = date.get(Calendar.MONTH)
                    val day = date.get(Calendar.DAY_OF_MONTH)

                    startDatePicker?.updateDate(year, month, day)
                    relatingDateField.text = getDateText(year, month, day)
                } else if (relatingDateField == endDateField) {
                    // Adding to DAY_OF_YEAR rolls over month and year ends, so the last day of a
                    // month gives the first of the next.
                    date.add(Calendar.DAY_OF_YEAR, 1)
                    val year = date.get(Calendar.YEAR)
                    val month = date.get(Calendar.MONTH)
                    val day = date.get(Calendar.DAY_OF_MONTH)

                    endDatePicker?.updateDate(year, month, day)
                    relatingDateField.text = getDateText(year, month, day)
                }
            }
        }
        val hour = defaultDateCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = defaultDateCalendar.get(Calendar.MINUTE)

        // The final true selects the 24-hour picker view, which matches the HH:mm text written to
        // the field.
        val dialog = TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, timeSetListener, hour, minute, true)

        // Bind buttons to time picker dialog
        field.editText.setOnClickListener(null)
        field.editText.setOnClickListener {
            dialog.showSafely(this)
        }
        field.arrowView.setOnClickListener(null)
        field.arrowView.setOnClickListener {
            dialog.showSafely(this)
        }

        // Prefills the time text from the default calendar only for a quick search with a start
        // time.
        if (isFromQuickSearch && preselectedStartTime != null) {
            field.text = getTimeText(hour, minute)
        }

        return dialog
    }

    // Get date text
    // String format: "dd-MM-yyyy"
    // Dates before now are replaced by the current date
    fun getDateText(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        // The date is set to midnight, but its seconds and milliseconds keep the current clock
        // values. Any result earlier than now is replaced by the current date, so today stays
        // today (its midnight is before now) and a past day becomes today's date.
        val date = Calendar.getInstance()
        date.set(year, monthOfYear, dayOfMonth, 0, 0)

        val currentDate = Calendar.getInstance()
        return DateUtils.ddMmYyyyDateFormatter.format(
            (if (date.getTimeInMillis() < currentDate.getTimeInMillis()) currentDate else date).time
        )
    }

    // Get time text
    // String format: "HH:mm"
    fun getTimeText(hour: Int, minute: Int): String {
        // Locale.UK gives ASCII digits and %02d pads to two places, so 9 and 5 give "09:05".
        return String.format(Locale.UK, "%02d:%02d", hour, minute)
    }

    // Set selected centre index to default
    fun setSelectedCentreIndexToDefault(isWithQuickSearch: Boolean = false) {
        // Looks up a centre id in UserUtils.centres: the quick-search id when asked, otherwise the
        // user's own centre. If no centre matches, including when the list is empty, index 0 is
        // used.
        val centreId = if (isWithQuickSearch) quickSearchCentreId else UserUtils.getUserCentreId(getBaseContext())
        var index = -1

        for ((i, centre) in UserUtils.centres.withIndex()) {
            if (centre.id == centreId) {
                index = i
                break
            }
        }

        if (index > -1) {
            selectedCentreIndex = index
        } else {
            selectedCentreIndex = 0
        }
    }

    // Load all data
    fun loadData() {
        // Find the index of user centre id
        setSelectedCentreIndexToDefault()

        // With no network, the method returns before the dropdowns, the pickers and the student
        // list are loaded.
        val context = this
        // If there is no available network
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        // Kept in a var so the callback can cancel it once and then clear the reference.
        var progressDialog = DialogUtils.showProgressDialogSafely(
            context,
            "",
            "",
            true,
            true
        )
        // Call API to fetch dropdown data
        BookSessionAPI.fetchDropdownData(
            context
        ) { currencySymbol, _, programDropdown, activityDropdown, levelDropdown, error, errorMessage ->
            runOnUiThread {
                if (progressDialog != null) {
                    progressDialog?.cancelSafely()
                    progressDialog = null
                }

                // A non-empty errorMessage wins and is shown as it is. An error with no message
                // gets the generic alert. Only when both are clear is the data applied.
                if (errorMessage.isEmpty()) {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                    } else {
                        this.currencySymbol = currencySymbol

                        // Setup dropdown options, set time picker's default time
                        setupDropdownData(programDropdown, activityDropdown, levelDropdown)

                        // Done after setupDropdownData and before setupPickers, so the centre
                        // spinner opens on the quick-search centre when there is one.
                        setSelectedCentreIndexToDefault(isFromQuickSearch)

                        // Setup pickers
                        setupPickers()

                        // The callback runs only if this second, filter-based load succeeds. It
                        // either hands off to the quick-search action or offers the activity
                        // popup.
                        loadDropdownData {
                            // Search at once when coming from quick search, with its activity, program and level
                            // selected, otherwise ask for an activity
                            if (isFromQuickSearch) {
                                BookSessionQuickSearchAction(this).invoke()
                            } else {
                                showSelectActivityPopup()
                            }
                        }
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMessage)
                        .showSafely(this)
                }
            }
        }

        // Load students data
        loadStudents()
    }

    // Load dropdown data
    // Trigger by:
    //  - Select a centre
    //  - Select class type
    fun loadDropdownData(callback: (() -> Unit)? = null) {
        // Called on first load, on centre change and on class type change. The options depend on
        // the centre and the selected class types.
        val context = this
        // If there is no available network
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return
        }

        var progressDialog = DialogUtils.showProgressDialogSafely(
            context,
            "",
            "",
            true,
            true
        )

        // Get centre id
        val centreId = UserUtils.centres.getOrNull(selectedCentreIndex)?.id ?: 0
        // A centre index with no centre, or a centre id below 1, gives an id under 1, and the
        // error message is shown through showErrorMessageAndQuit.
        if (centreId < 1) {
            DialogUtils.showErrorMessageAndQuit(this, "Unexpected error occurred. Please try again later.")
            return
        }

        // Get selected class type, the parameter is empty when all types are selected
        val classTypes = getSelectedClassTypes()
            .run { if (this.size == this@BookSessionActivity.classTypes.size) arrayListOf() else this }

        // An empty class type list is sent when every type is selected, which matches the search
        // request in loadClassInstances.
        BookSessionAPI.fetchDropdownDataBasedOnFilters(
            context,
            centreId,
            classTypes
        ) { programDropdown, activityDropdown, levelDropdown, error, message ->
            runOnUiThread {
                if (progressDialog != null) {
                    progressDialog?.cancelSafely()
                    progressDialog = null
                }

                if (message.isEmpty()) {
                    if (error != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                    } else {
                        // The current selections are captured as ids before setupDropdownData
                        // rebuilds the lists. This lets the selections be found again by id in the
                        // new options.
                        val activityId = this.activityDropdown.getOrNull(selectedActivityIndex)?.id ?: 0
                        val programId = filteredProgramDropdown.getOrNull(selectedProgramIndex)?.id ?: 0
                        val levelId = filteredLevelDropdown.getOrNull(selectedLevelIndex)?.id ?: 0

                        // Setup dropdown data
                        setupDropdownData(programDropdown, activityDropdown, levelDropdown)

                        // Notify data changes
                        (activitySpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                        (programSpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                        (levelSpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                        // Finds the old activity id in the rebuilt list. Index 0 is the All entry,
                        // so a match there falls to the else branch, which selects the same
                        // position.
                        var index = -1
                        for ((i, activity) in this.activityDropdown.withIndex()) {
                            if (activity.id == activityId) {
                                index = i
                                break
                            }
                        }
                        if (index > 0) {
                            // Selecting through the spinner calls selectActivity, which rebuilds
                            // the filtered programs and levels.
                            activitySpinner.setSelection(index)
                        } else {
                            // If unable to find the activity option, select first option
                            activitySpinner.setSelection(0)
                        }

                        index = -1

                        for ((i, program) in this.programDropdown.withIndex()) {
                            if (program.id == programId) {
                                index = i
                                break
                            }
                        }
                        if (index > 0) {
                            programSpinner.setSelection(index)
                        } else {
                            // If unable to find the program option, select first option
                            programSpinner.setSelection(0)
                        }

                        index = -1

                        for ((i, level) in this.levelDropdown.withIndex()) {
                            if (level.id == levelId) {
                                index = i
                                break
                            }
                        }
                        if (index > 0) {
                            levelSpinner.setSelection(index)
                        } else {
                            // If unable to find the level option, select first option
                            levelSpinner.setSelection(0)
                        }

                        // Runs after the selections are restored, so the caller sees the rebuilt
                        // and reselected dropdowns.
                        if (callback != null) {
                            callback.invoke()
                        }
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, message)
                        .showSafely(this)
                }
            }
        }
    }

    // Setup dropdown data
    fun setupDropdownData(
        programDropdown: ArrayList<ProgramDropdown>,
        activityDropdown: ArrayList<ActivityDropdown>,
        levelDropdown: ArrayList<LevelDropdown>
    ) {
        // Each full list is rebuilt with a localized All entry first and then the server items.
        // updateFilteredLevels treats ids at or below zero as All.
        val allText = resources.getString(R.string.all)

        this.activityDropdown.clear()
        this.activityDropdown.add(ActivityDropdown(allText))
        this.activityDropdown.addAll(activityDropdown)

        this.programDropdown.clear()
        this.programDropdown.add(ProgramDropdown(allText))
        this.programDropdown.addAll(programDropdown)

        this.filteredProgramDropdown.clear()
        // The filtered lists start as full copies, so any earlier activity or program filter is
        // dropped until selectActivity or selectProgram runs again.
        this.filteredProgramDropdown.addAll(this.programDropdown)

        this.levelDropdown.clear()
        this.levelDropdown.add(LevelDropdown(allText))
        this.levelDropdown.addAll(levelDropdown)

        this.filteredLevelDropdown.clear()
        this.filteredLevelDropdown.addAll(this.levelDropdown)
    }

    // Load students data
    fun loadStudents() {
        // Students are fetched once. A null result leaves the list empty, so the next search tries
        // the fetch again.
        if (students.isNotEmpty()) {
            return
        }

        StudentListAPI.fetchStudents(
            this
        ) { students, _, error, _ ->
            this.students.clear()

            if (students != null) {
                this.students.addAll(students)
            }
        }
    }

    // Load class instances data
    fun loadClassInstances() {
        // Without network, a lazy load is undone: the flag is cleared, the page increment from
        // doLazyLoading is rolled back and the footer spinner is hidden, so the next bottom scroll
        // retries the same page.
        val context = this
        // If there is no available network
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            if (isLazyLoading) {
                isLazyLoading = false
                lazyLoadingPage -= 1
                lazyLoadProgressView.visibility = View.GONE
            }
            return
        }

        // With no centres there is nothing to search, so an alert is shown instead.
        if (UserUtils.centres.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_no_centre_available)
                .showSafely(this)
            return
        }

        // Find the index of selected program id and activity id
        val centreId = UserUtils.centres.getOrNull(selectedCentreIndex)?.id ?: 0
        // The ids come from the same lists the spinners show, so an All selection sends the All
        // entry's own id.
        val activityId = activityDropdown.getOrNull(selectedActivityIndex)?.id ?: 0
        val programId = filteredProgramDropdown.getOrNull(selectedProgramIndex)?.id ?: 0
        val levelId = filteredLevelDropdown.getOrNull(selectedLevelIndex)?.id ?: 0

        // Class type, the parameter is empty when all types are selected
        val classTypes = getSelectedClassTypes()
           .run { if (this.size == this@BookSessionActivity.classTypes.size) arrayListOf() else this }

        // Search start and end date and time
        val startDate = startDateField.text
        // The raw field texts are passed as they are, and an empty field sends an empty string.
        val endDate = endDateField.text
        val startTime = startTimeField.text
        val endTime = endTimeField.text

        // Only a fresh search blocks the screen with a dialog; lazy loads rely on
        // lazyLoadProgressView, which doLazyLoading has shown.
        var progressDialog: AWProgressDialog? = null
        if (!isLazyLoading) {
            progressDialog = DialogUtils.showProgressDialogSafely(
                context,
                "",
                "",
                true,
                true
            )
        }

        // The level is sent as a one-element list, and lazyLoadingPage chooses which page of
        // results comes back.
        BookSessionAPI.fetchGroupFitnessClasses(
            context,
            centreId,
            programId,
            activityId,
            arrayListOf(levelId),
            quickSearchClassHeaderId,
            classTypes,
            0,
            "",
            -1,
            "",
            startDate,
            endDate,
            startTime,
            endTime,
            lazyLoadingPage,
            false
        ) { classInstances, noBookClasses, error, errorMessage ->
            runOnUiThread {
                if (progressDialog != null) {
                    progressDialog?.cancelSafely()
                    progressDialog = null
                }

                // Remove lazy load progress view
                if (lazyLoadProgressView.visibility != View.GONE) {
                    // Both fresh and lazy loads hide the footer spinner here, whatever the result.
                    lazyLoadProgressView.visibility = View.GONE
                }

                if (errorMessage.isEmpty()) {
                    // On any failure during a lazy load, the page is rolled back so the same page
                    // can be requested again.
                    if (error != null) {
                        if (isLazyLoading) {
                            isLazyLoading = false
                            lazyLoadingPage -= 1
                        }

                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                            .showSafely(this)
                    } else {
                        // Page 0 is a fresh search and replaces both lists; later pages append to
                        // them.
                        if(lazyLoadingPage == 0) {
                            this.classInstances.clear()
                            unbookableClasses.clear()
                        }

                        // An empty page marks the end, and doLazyLoading refuses pages below zero.
                        // A page 0 with no results also ends paging until searchButtonClicked sets
                        // the page back to 0.
                        if (classInstances.isEmpty()) {
                            // Set lazyLoadingPage = -1 to inform lazy loading has finish
                            lazyLoadingPage = -1
                        }

                        // Unbookable classes are kept apart from the listed classes;
                        // invalidateUiAndModel uses them to choose the empty-state placeholder.
                        this.classInstances.addAll(classInstances)
                        unbookableClasses.addAll(noBookClasses)

                        // Update lists and UI
                        invalidateUiAndModel()
                        // Only fresh searches scroll back to the top. The 200 ms delay gives the
                        // list time to take in the new data first.
                        if(!isLazyLoading) {
                            // Delay 200ms to smooth scroll the list view to the top
                            listView.postDelayed({
                                listView.smoothScrollToPosition(0)
                            }, 200)
                        }

                        if (isLazyLoading) {
                            isLazyLoading = false
                        }

                    }
                } else {
                    if (isLazyLoading) {
                        isLazyLoading = false
                        lazyLoadingPage -= 1
                    }

                    DialogUtils.makeAlertDialog(this, errorMessage)
                        .showSafely(this)
                }
            }
        }
    }

    // Load the next page of classes
    fun doLazyLoading() {
        // Blocks overlapping loads and further loads after the end. For example, page 2 becomes 3
        // while in flight, and it goes back to 2 if that load fails.
        if(isLazyLoading || lazyLoadingPage < 0) {
            return
        }
        isLazyLoading = true
        lazyLoadProgressView.visibility = View.VISIBLE

        lazyLoadingPage += 1
        loadClassInstances()
    }

    // Show select activity popup
    fun showSelectActivityPopup() {
        if (selectActivityPopupDidShown) {
            return
        }
        // The flag is set before the checks, so a centre with no matching activities still uses up
        // the single showing.
        selectActivityPopupDidShown = true

        val activities = arrayListOf<ActivityDropdown>()
        val centre = UserUtils.centres.getOrNull(selectedCentreIndex)

        if (centre != null) {
            // Maps activity ids offered at the selected centre, then keeps the activityDropdown
            // entries whose ids are in the map, in dropdown order.
            val map = hashMapOf<Int, CentreActivity>()
            UserUtils.centreActivities
                .filter { item -> item.centreId == centre.id }
                .forEach { item -> map[item.activityId] = item }

            activityDropdown.forEach { item ->
                if (map.containsKey(item.id)) {
                    activities.add(item)
                }
            }
        }

        // The dialog is skipped when no activity matches.
        if (activities.isNotEmpty()) {
            val dialog = BookSessionSelectActivityDialog(this)
            dialog.activities.addAll(activities)

            dialog.showSafely(this)
        }
    }

    // Update list views and UI
    fun invalidateUiAndModel() {
        // The adapter is refreshed first, and then the empty-state layouts are switched.
        adapter.notifyDataSetChanged()

        // Sessions are empty
        if (classInstances.isEmpty()) {
            // With no results, the load-more button is labelled as extending the time range
            // instead of loading more.
            loadMoreButton.setText(R.string.extend_time_range)
            // No class available, show no class available view
            noClassPlaceholderLayout.visibility = View.VISIBLE

            // If there are unbookable classes, show session not open view
            // Else, show no class available view
            if (unbookableClasses.isNotEmpty()) {
                // Classes that exist but cannot be booked get the session-not-open placeholder
                // instead of the no-class message.
                sessionNotOpenPlaceholderLayout.visibility = View.VISIBLE
                noClassPlaceholderLayout.visibility = View.INVISIBLE
            } else {
                sessionNotOpenPlaceholderLayout.visibility = View.INVISIBLE
                noClassPlaceholderLayout.visibility = View.VISIBLE
            }
        } else {
            loadMoreButton.setText(R.string.load_more)
            sessionNotOpenPlaceholderLayout.visibility = View.INVISIBLE
            noClassPlaceholderLayout.visibility = View.INVISIBLE
        }
    }

    // Selected activity changed
    fun selectActivity(index: Int) {
        // Reset the selected program only contains programs that is belongs to selected activity
        // Reset selected program index
        selectedActivityIndex = index
        // getOrNull guards against an index past the end of the list while it is being rebuilt.
        val activity = activityDropdown.getOrNull(index)

        this.filteredProgramDropdown.clear()

        // The All entry at index 0, or a missing activity, keeps every program. Otherwise the All
        // entry is kept first and followed by programs whose activityId matches, such as All plus
        // two programs for that activity.
        if (selectedActivityIndex > 0 && activity != null) {
            this.filteredProgramDropdown.add(this.programDropdown[0])
            this.filteredProgramDropdown.addAll(
                programDropdown.filter { option -> option.activityId == activity.id }
            )
        } else {
            this.filteredProgramDropdown.addAll(this.programDropdown)
        }

        // The program index goes back to the All entry, because the old index may now point at a
        // different program or past the end of the shorter list.
        selectedProgramIndex = 0
        (programSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        // Reset selected program to first option
        programSpinner.spinner.setSelection(0)

        // Levels depend on both activity and program, so they are filtered again after every
        // activity change.
        updateFilteredLevels()
    }

    // Selected program changed
    fun selectProgram(index: Int) {
        // Reset the selected level only contains levels that is belongs to selected activity or program
        // Reset selected level index
        selectedProgramIndex = index

        // Only the index changes here, because the program list itself depends only on the
        // activity.
        updateFilteredLevels()
    }

    // Update filtered levels
    fun updateFilteredLevels() {
        val activityId = this.activityDropdown.getOrNull(selectedActivityIndex)?.id ?: 0
        val programId = this.filteredProgramDropdown.getOrNull(selectedProgramIndex)?.id ?: 0
        // Picks one of four cases from the selected ids. For example, activity 5 with program All
        // keeps levels whose activityId is 5, while activity 5 with program 9 keeps levels that
        // match both ids.
        this.filteredLevelDropdown.clear()

        // - Both activity and program are not selected ("all")
        if (activityId <= 0 && programId <= 0) {
            this.filteredLevelDropdown.addAll(this.levelDropdown)
        }
        // - Program is not selected ("all") while activity is selected
        else if (activityId > 0 && programId <= 0) {
            // The id > 0 test keeps the All entry out of the filter results, since it is already
            // added first.
            this.filteredLevelDropdown.add(this.levelDropdown[0])
            this.filteredLevelDropdown.addAll(
                levelDropdown.filter { option -> option.id > 0 && option.activityId == activityId }
            )
        }
        // - Activity is not selected ("all") while program is selected
        else if (activityId <= 0 && programId > 0) {
            this.filteredLevelDropdown.add(this.levelDropdown[0])
            this.filteredLevelDropdown.addAll(
                levelDropdown.filter { option -> option.id > 0 && option.programId == programId }
            )
        }
        // - Both activity and program are selected
        else {
            this.filteredLevelDropdown.add(this.levelDropdown[0])
            this.filteredLevelDropdown.addAll(
                levelDropdown.filter { option -> option.id > 0 && option.activityId == activityId && option.programId == programId }
            )
        }

        // Notify data changes and reset selected level index to first option
        selectedLevelIndex = 0
        (levelSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        levelSpinner.setSelection(0)
    }

    // Selected class types changed
    fun onClassTypesSelected(selectedClassTypeIndices: ArrayList<Int>) {
        // The list is cleared and then refilled from the argument, so the argument must not be
        // selectedClassTypeIndices itself; clear would empty it before the copy.
        this.selectedClassTypeIndices.clear()
        this.selectedClassTypeIndices.addAll(selectedClassTypeIndices)

        // Updates the label and then refetches the options for the new types, but it does not
        // search.
        updateClassTypeFieldText()

        // Update dropdowns
        loadDropdownData()
    }

    // Update field text of class type
    fun updateClassTypeFieldText() {
        classTypeField.text = getClassTypeLabelText()
    }

    fun getSelectedClassTypes(): ArrayList<String> {
        // Turns indices into type names in selection order and skips any index outside classTypes.
        val classTypes = arrayListOf<String>()
        selectedClassTypeIndices.forEach { index ->
            this.classTypes.getOrNull(index)?.let { item ->
                classTypes.add(item)
            }
        }

        return classTypes
    }

    // Get class type label
    fun getClassTypeLabelText(): String {
        // No types or every type gives All. Otherwise the names are joined, so indices 0 and 2
        // give "Group Fitness, Personal Training".
        return when (selectedClassTypeIndices.size) {
            0, classTypes.size -> {
                "All"
            }
            else -> {
                getSelectedClassTypes().joinToString(", ")
            }
        }
    }

    // Increase end date so that it can load more session/classes
    @Throws(ParseException::class)
    fun increaseEndDate() {
        // Parses the dd-MM-yyyy end date text, adds one day and writes it back through
        // getDateText. Text that cannot be parsed throws ParseException to the caller.
        val df = SimpleDateFormat("dd-MM-yyyy")
        val date = df.parse(endDateField.text)
        if (date != null) {
            val currentDate = Calendar.getInstance()
            currentDate.time = date
            currentDate.add(Calendar.DAY_OF_YEAR, 1)
            val y = currentDate.get(Calendar.YEAR)
            val m = currentDate.get(Calendar.MONTH)
            val d = currentDate.get(Calendar.DATE)
            endDateField.text = getDateText(y, m, d)
        }
    }

    // Reset filter
    fun resetFilter() {
        // Returns the centre to the user's own centre, even when the page was opened from a quick
        // search.
        setSelectedCentreIndexToDefault()

        centreSpinner.spinner.setSelection(selectedCentreIndex)

        // Every other dropdown goes back to its All entry at position 0.
        activitySpinner.spinner.setSelection(0)
        programSpinner.spinner.setSelection(0)
        levelSpinner.spinner.setSelection(0)
        // Restores the starting types; this also refetches the dropdown options.
        onClassTypesSelected(preselectedClassTypeIndices)

        // A quick search rebuilds all four pickers from the preselected start and end, with the
        // end's minimum set to the start. Other cases clear the fields to leave the period open.
        if (isFromQuickSearch && preselectedStartTime != null) {
            val startDate = preselectedStartTime!!
            startDatePicker = setupDateField(startDateField, startTimeField, startDate)
            startTimePicker = setupTimeField(
                startTimeField,
                startDateField,
                startDate
            )

            if (preselectedEndTime != null) {
                val endDate = preselectedEndTime!!
                endDatePicker = setupDateField(
                    endDateField,
                    endTimeField,
                    endDate,
                    startDate.time.time
                )
                endTimePicker = setupTimeField(
                    endTimeField,
                    endDateField,
                    endDate
                )
            }
        } else {
            startDateField.text = ""
            startTimeField.text = ""
            endDateField.text = ""
            endTimeField.text = ""
        }
    }

    // Show the filter picker view
    fun showFilterView() {
        // The icon is the filled style while the filters are showing and the plain style while
        // they are hidden.
        pickerLayout.setHidden(false)
        searchIconView.setImageResource(R.drawable.magnifying_glass_circle_fill)
    }

    // Hide the filter picker view
    fun hideFilterView() {
        pickerLayout.setHidden(true)
        searchIconView.setImageResource(R.drawable.magnifying_glass_circle)
    }

    // Header view is clicked
    fun filterHeaderViewClicked() {
        // Toggles the picker panel and keeps the icon in step with whether it is showing.
        pickerLayout.setHidden(!pickerLayout.isHidden())
        if (pickerLayout.isHidden()) {
            searchIconView.setImageResource(R.drawable.magnifying_glass_circle)
        } else {
            searchIconView.setImageResource(R.drawable.magnifying_glass_circle_fill)
        }
    }

    // Class type field clicked
    fun classTypeFieldClicked() {
        // The dialog is given this activity; in the shown code, onClassTypesSelected is what
        // applies a new type selection.
        BookSessionSelectClassTypeDialog(this).showSafely(this)
    }

    // Load more button clicked
    fun loadMoreButtonClicked() {
        // Moves the end time one hour later and searches again. For example, 22:15 becomes 23:15
        // on the same day, while 23:30 becomes 00:30 and the end date moves one day forward
        // through increaseEndDate. The hour test uses the value read before the add.
        val df = SimpleDateFormat("HH:mm")
        val text = endTimeField.text
        try {
            val date = df.parse(text)
            if (date != null) {
                val currentDate = Calendar.getInstance()
                currentDate.time = date
                val hour = currentDate.get(Calendar.HOUR_OF_DAY)
                val minute = currentDate.get(Calendar.MINUTE)

                currentDate.add(Calendar.HOUR_OF_DAY, 1)

                // Increase the end date as end time passes 23:00
                if (hour >= 23) {
                    increaseEndDate()
                }

                val newHour = currentDate.get(Calendar.HOUR_OF_DAY)
                val newMinute = currentDate.get(Calendar.MINUTE)
                // The picker is updated along with the text so that reopening it shows the new end
                // time.
                endTimePicker?.updateTime(newHour, newMinute)
                endTimeField.text = getTimeText(newHour, newMinute)

                // Counts load-more taps for this screen and logs them with the current filter
                // labels.
                loadMoreCount++
                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BOOK_SESSION_LOAD_MORE, hashMapOf<String, String>(
                    FlurryUtils.PARAM_CODE to NetworkUtils.centreCode,
                    FlurryUtils.PARAM_CENTRE to centreLabel.text.toString(),
                    FlurryUtils.PARAM_ACTIVITY to activityLabel.text.toString(),
                    FlurryUtils.PARAM_PROGRAM to programLabel.text.toString(),
                    FlurryUtils.PARAM_TYPES to classTypeLabel.text.toString(),
                    FlurryUtils.PARAM_START_TIME to startTimeLabel.text.toString(),
                    FlurryUtils.PARAM_END_TIME to endTimeLabel.text.toString(),
                    FlurryUtils.PARAM_TIMES to loadMoreCount.toString())
                )

                // Passing loadMoreButton makes searchButtonClicked run the bounce animation on the
                // end time label.
                searchButtonClicked(loadMoreButton)
            }
        } catch (ex: Exception) {
            // An empty or unreadable end time, or an end date that will not parse, lands here, and
            // nothing is searched.
            ex.printStackTrace()
        }
    }

    // Reset button clicked
    fun resetButtonClicked() {
        // Asks for confirmation first. resetFilter restores the fields but does not run a search.
        DialogUtils.makeConfirmDialog(
            this,
            R.string.confirm_reset_session_filter,
            ""
        ) { dialogInterface, _ ->
            dialogInterface.cancel()
            resetFilter()
        }.showSafely(this)
    }

    // Search button clicked
    fun searchButtonClicked(view: View? = null) {
        // Page 0 makes loadClassInstances replace the current results rather than append to them.
        lazyLoadingPage = 0

        val allText = resources.getString(R.string.all)

        // Any selection without a matching entry is labelled with the localized All text.
        var centreName: String? = UserUtils.centres.getOrNull(selectedCentreIndex)?.name
        var activityName: String? = activityDropdown.getOrNull(selectedActivityIndex)?.name
        var programName: String? = filteredProgramDropdown.getOrNull(selectedProgramIndex)?.name
        var levelName: String? = filteredLevelDropdown.getOrNull(selectedLevelIndex)?.name
        var classType = classTypeField.text

        if (centreName == null) {
            centreName = allText
        }
        if (activityName == null) {
            activityName = allText
        }
        if (programName == null) {
            programName = allText
        }
        if (levelName == null) {
            levelName = allText
        }

        // Validate the search period
        val startDate = startDateField.text
        val endDate = endDateField.text
        val startTime = startTimeField.text
        val endTime = endTimeField.text

        // The order check runs only when both full date-times parse. If any part is empty, parse
        // throws, the check is skipped and the search goes ahead. A start equal to the end passes
        // the check.
        try {
            val df = SimpleDateFormat("dd-MM-yyyy HH:mm")

            val from = df.parse("$startDate $startTime")
            val to = df.parse("$endDate $endTime")

            if (from.compareTo(to) > 0) {
                DialogUtils.makeAlertDialog(this, R.string.alert_start_time_after_end_time)
                    .showSafely(this)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The filter panel closes and its selections are copied to the summary labels.
        hideFilterView()

        centreLabel.text = centreName
        activityLabel.text = activityName
        programLabel.text = programName
        levelLabel.text = levelName
        classTypeLabel.text = classType

        // Trimming turns an empty date and time into an empty string, which hides the label and
        // its From prefix.
        var startTimeLabelText = "$startDate $startTime".trim()
        startTimeLabel.text = startTimeLabelText
        if (startTimeLabelText.isEmpty()) {
            startTimeLabel.visibility = View.GONE
            fromLabel.visibility = View.GONE
        } else {
            startTimeLabel.visibility = View.VISIBLE
            fromLabel.visibility = View.VISIBLE
        }
        var endTimeLabelText = "$endDate $endTime".trim()
        endTimeLabel.text = endTimeLabelText
        // Without an end bound the load-more button is hidden, because loadMoreButtonClicked needs
        // an end time to extend.
        if (endTimeLabelText.isEmpty()) {
            endTimeLabel.visibility = View.GONE
            toLabel.visibility = View.GONE
            loadMoreButton.visibility = View.GONE
        } else {
            endTimeLabel.visibility = View.VISIBLE
            toLabel.visibility = View.VISIBLE
            loadMoreButton.visibility = View.VISIBLE
        }

        // Posted so that lineCount is read after layout. The layout switches to vertical when the
        // end label wraps, and this code never switches it back.
        endTimeLabel.post {
            if (periodLabelLayout.orientation == LinearLayout.HORIZONTAL) {
                if (endTimeLabel.lineCount > 1) {
                    periodLabelLayout.orientation = LinearLayout.VERTICAL
                } else {
                    periodLabelLayout.orientation = LinearLayout.HORIZONTAL
                }
            }
        }

        // Get students
        loadStudents()

        // Load class instances
        loadClassInstances()

        // Bounce the view
        if (view == loadMoreButton) {
            // Scales the end time label from 1 up to 1.32 on phones or 1.3 on tablets over 300 ms.
            // REVERSE with one repeat then brings it back down, so the bounce takes 600 ms in
            // total.
            val l = if (Utils.isTablet(this)) 1.3f else 1.32f
            val animator = ValueAnimator.ofFloat(1f, l)
            animator.duration = 300 // milliseconds

            animator.addUpdateListener { updatedAnimation ->
                val x = updatedAnimation.animatedValue as Float
                endTimeLabel.scaleX = x
                endTimeLabel.scaleY = x
            }
            animator.repeatMode = ValueAnimator.REVERSE
            animator.repeatCount = 1
            animator.start()
        }
    }

    fun bookSessionButtonClicked(view: View, classInstance: ClassInstance) {
        // Opens the session details dialog for the tapped class instance.
        SessionDetailsDialog(this, classInstance).showSafely(this)
    }

    fun membershipPackageDetailsButtonClicked(view: View, classInstance: ClassInstance) {

    }

    /**
     * The keys for the intent extras read in onCreate.
     */
    companion object {
        val EXTRA_PRESELECTED_CLASS_TYPE_INDEX = "EXTRA_PRESELECTED_CLASS_TYPE_INDEX"
        val EXTRA_PRESELECTED_START_TIME = "EXTRA_PRESELECTED_START_TIME"

        val IS_FROM_QUICK_SEARCH = "IS_FROM_QUICK_SEARCH"
        val QUICK_SEARCH_CENTRE_ID = "QUICK_SEARCH_CENTRE_ID"
        val QUICK_SEARCH_ACTIVITY_ID = "QUICK_SEARCH_ACTIVITY_ID"
        val QUICK_SEARCH_PROGRAM_ID = "QUICK_SEARCH_PROGRAM_ID"
        val QUICK_SEARCH_LEVEL_ID = "QUICK_SEARCH_LEVEL_ID"
        val QUICK_SEARCH_CLASS_HEADER_ID = "QUICK_SEARCH_CLASS_HEADER_ID"
    }
}
