/*
 * Shows one day's class attendance list for a centre and lets the user narrow it by date, centre,
 * centre area, activity, program, level, staff and a not-marked choice. onCreate wires the views,
 * then loadData fetches every dropdown list once. On success it builds the spinners, writes the
 * filter summary and runs the first attendance fetch. Spinner listeners store the chosen index and
 * object in the _selected fields, and activity and program choices rebuild the program and level
 * lists beneath them. fetchStudentAttendances reads those fields plus the date, the radio group,
 * isOldClassesShown and currentTimeCount, then refills the shared students list that the list view
 * adapter shows.
 */
package com.privotra.activeworld_dev

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.GenericAttendanceAPI
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.CentreArea
import com.privotra.activeworld_dev.models.CentreDropdown
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.models.StaffDropdown
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import java.util.Calendar
import java.util.Date

/**
 * Implements SearchStaffListener so SearchStaffActivity can hand the chosen staff back through
 * onStaffSelected.
 */
class GenericAttendanceActivity : AppCompatActivity(), SearchStaffListener {
    /**
     * Sent with each attendance fetch. The action bar button flips it and relabels itself to
     * match.
     */
    var isOldClassesShown = false
    /**
     * Null until a staff member comes back through onStaffSelected. Its id goes to every fetch,
     * and its name goes into the filter summary only when the id is above 0.
     */
    private var _selectedStaff: StaffDropdown? = null
    /**
     * Full dropdown lists filled by loadData. _activities gets a "None" entry at index 0 while
     * _centres gets none, and _centreAreas is rebuilt for each centre by the centre spinner
     * listener.
     */
    private var _centres = ArrayList<CentreDropdown>()
    private var _centreAreas = ArrayList<CentreArea>()
    private var _activities = ArrayList<ActivityDropdown>()
    private var _programs = ArrayList<ProgramDropdown>()
    private var _levels = ArrayList<LevelDropdown>()
    /**
     * Spinner positions, where -1 means nothing has been picked. fetchStudentAttendances turns
     * them back into ids with getOrNull, so -1 yields null, except for the centre, which falls
     * back to the first centre.
     */
    private var _selectedCentreIndex = -1
    private var _selectedCentreAreaIndex = -1
    private var _selectedActivityIndex = -1
    private var _selectedProgramIndex = -1
    private var _selectedLevelIndex = -1
    /**
     * Chosen objects, starting as default-constructed values. updateFilterHeader and the dropdown
     * filters treat an id of 0 or less as nothing chosen. The centre area id is sent to the fetch
     * from here directly rather than through its index.
     */
    private var _selectedCentre: CentreDropdown = CentreDropdown()
    private var _selectedCentreArea: CentreArea = CentreArea()
    private var _selectedActivity: ActivityDropdown = ActivityDropdown()
    private var _selectedProgram: ProgramDropdown = ProgramDropdown()
    private var _selectedLevel: LevelDropdown = LevelDropdown()

    // settable
    var students = ArrayList<StudentClass>()
    /**
     * lateinit: assigned in setupUI, which onCreate runs before loadData, so the fetch callback
     * can notify it. Fetches clear and refill the students list it was built on instead of
     * replacing that list.
     */
    lateinit var genericAdapter: GenericAttendanceAdapter
    /**
     * Lists behind the program and level spinners: "None" at index 0, then the entries kept by
     * reloadProgramDropdown and reloadLevelDropdown. They stay empty until the activity spinner,
     * and then the program spinner, first fires.
     */
    var filteredProgramDropdown = ArrayList<ProgramDropdown>()
    var filteredLevelDropdown = ArrayList<LevelDropdown>()
    /**
     * Sent as the last fetch argument. Every fetch resets it to 1 unless called with false, and
     * only loadMoreButtonClicked passes false.
     */
    var currentTimeCount = 1
    /**
     * Created in setupUI and handed to each DatePickerDialog. It writes the picked day into the
     * date field through updateDateField.
     */
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_attendance)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)
        // setupUI must run before loadData. The dropdown callback ends in fetchStudentAttendances,
        // whose own callback uses genericAdapter, a lateinit property that throws if read before
        // it is assigned.
        setupUI()
        loadData()
    }

    // region setup views
    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.generic_attendance)
        val showOldClassesButton = actionBar.customView.findViewById<Button>(R.id.btn_right_1)
        // The right action bar button is set to wrap its content before its label is set, so its
        // width follows the text. The run block only keeps lp local.
        run {
            val lp = showOldClassesButton.layoutParams;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The clicked view is cast back to Button so showOldClassesButtonClicked can change its
        // text.
        ActionBarUtils.setupActionBarButton(
            this, actionBar, R.id.btn_right_1,
            getString(R.string.show_old_classes),
            0
        ) { showOldClassesButtonClicked(it as Button) }
    }

    fun setupUI() {
        // The filter panel stays hidden and the progress bar stays visible until loadData's
        // callback returns.
        findViewById<LinearLayout>(R.id.spinnerLayout).isVisible = false
        findViewById<ProgressBar>(R.id.progressView).isVisible = true
        findViewById<TextView>(R.id.clickToFilterButton).setOnClickListener { clickToFilterButtonClicked() }
        findViewById<RoundThemeButton>(R.id.filterButton).setOnClickListener { filterButtonClicked() }
        findViewById<TextView>(R.id.loadMoreButton).setOnClickListener { loadMoreButtonClicked() }
        findViewById<RoundThemeButton>(R.id.searchStaffButton).setOnClickListener { searchStaffButtonClicked() }
        dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year: Int, month: Int, day: Int -> updateDateField(year, month, day) }

        // The adapter is built once on the students list. Later fetches refill that list and call
        // notifyDataSetChanged instead of creating a new adapter.
        genericAdapter = GenericAttendanceAdapter(this, students)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = genericAdapter

        setupDatePicker()
    }

    /**
     * Called only from loadData's success path, once the lists are filled, because each spinner
     * adapter is built on those list objects.
     */
    fun setupSpinners() {
        setupCentreSpinner()
        setupCentreAreaSpinner()
        setupActivitySpinner()
        setupProgramSpinner()
        setupLevelSpinner()
    }

    fun setupDatePicker() {
        // The field starts on today's date.
        val today = Date()
        val str_date = DateUtils.ddMmYyyyDateFormatter.format(today)
        findViewById<LabelTextField>(R.id.datePicker).text = str_date
        findViewById<LabelTextField>(R.id.datePicker).setOnClickListener {
            // The picker opens on the date currently in the field. If that text does not parse,
            // dateStringToDate gives null and the calendar stays on the current moment.
            val cal = Calendar.getInstance()
            val str_date: String = findViewById<LabelTextField>(R.id.datePicker).text
            val date = DateUtils.dateStringToDate(str_date)
            if (date != null) {
                cal.time = date
            }
            val year = cal[Calendar.YEAR]
            val month = cal[Calendar.MONTH]
            val day = cal[Calendar.DAY_OF_MONTH]
            // Calendar.MONTH is 0-based, which is what DatePickerDialog expects and what
            // dateSetListener later passes to updateDateField.
            val dialog = DatePickerDialog(
                this@GenericAttendanceActivity, AlertDialog.THEME_HOLO_LIGHT,
                dateSetListener, year, month, day
            )
            dialog.showSafely(this@GenericAttendanceActivity)
            ViewUtils.orderDate(dialog, arrayOf('d', 'm', 'y'))
        }

        // Taps on the inner edit text are forwarded to the outer field so they open the same
        // picker.
        findViewById<LabelTextField>(R.id.datePicker).editText.setOnClickListener {
            findViewById<LabelTextField>(R.id.datePicker).performClick()
        }
    }

    fun setupCentreSpinner() {
        findViewById<LabelSpinner>(R.id.centreSpinner).spinner.willSelectSameOption = true
        findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter = MaterialSpinnerAdapter(
            this, findViewById<LabelSpinner>(R.id.centreSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, _centres
        )
        findViewById<LabelSpinner>(R.id.centreSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Selecting a centre rebuilds the area list as "None" plus the
                    // UserUtils.centreAreas entries whose centreId matches, then resets the area
                    // choice to None. For example, a centre with id 3 and two areas with centreId
                    // 3 gives a three-entry list, and any earlier area index drops to -1.
                    _selectedCentreIndex = position
                    _selectedCentre = _centres[position]
                    findViewById<LabelSpinner>(R.id.centreSpinner).setText(_selectedCentre.name)
                    val centreArea = CentreArea()
                    centreArea.name = "None"
                    _centreAreas.clear()
                    _centreAreas.add(centreArea)
                    val filteredAreas = UserUtils.centreAreas.filter { area ->
                        area.centreId == _selectedCentre.id
                    }
                    _centreAreas.addAll(filteredAreas)
                    (findViewById<LabelSpinner>(R.id.centreAreaSpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
                    _selectedCentreAreaIndex = -1
                    _selectedCentreArea = CentreArea()
                    findViewById<LabelSpinner>(R.id.centreAreaSpinner).setText(centreArea.name)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Centres have no "None" entry, so index 0 is a real centre and is restored too. Only
        // positions after the first are selected: the spinner starts at 0, and selecting it again
        // would call the listener before the area spinner is set up. -1 leaves it as it starts.
        if (_selectedCentreIndex >= 0) {
            if (_selectedCentreIndex > 0) findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(_selectedCentreIndex)
            _selectedCentre = _centres[_selectedCentreIndex]
            findViewById<LabelSpinner>(R.id.centreSpinner).setText(_selectedCentre.name)
        }
    }

    fun setupCentreAreaSpinner() {
        findViewById<LabelSpinner>(R.id.centreAreaSpinner).spinner.willSelectSameOption = true
        findViewById<LabelSpinner>(R.id.centreAreaSpinner).spinner.adapter = MaterialSpinnerAdapter(
            this, findViewById<LabelSpinner>(R.id.centreAreaSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, _centreAreas
        )
        findViewById<LabelSpinner>(R.id.centreAreaSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Positions index _centreAreas, so picking index 0 stores the "None" entry, a
                    // CentreArea with only its name set.
                    _selectedCentreAreaIndex = position
                    _selectedCentreArea = _centreAreas[position]
                    findViewById<LabelSpinner>(R.id.centreAreaSpinner).setText(_selectedCentreArea.name)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Only positions above 0 are restored, because 0 is the "None" entry.
        if (_selectedCentreAreaIndex > 0) {
            findViewById<LabelSpinner>(R.id.centreAreaSpinner).setSelection(_selectedCentreAreaIndex)
            _selectedCentreArea = _centreAreas[_selectedCentreAreaIndex]
            findViewById<LabelSpinner>(R.id.centreAreaSpinner).setText(_selectedCentreArea.name)
        }
    }

    fun setupActivitySpinner() {
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.willSelectSameOption = true
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter = MaterialSpinnerAdapter(
            this, findViewById<LabelSpinner>(R.id.activitySpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, _activities
        )
        findViewById<LabelSpinner>(R.id.activitySpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    _selectedActivityIndex = position
                    // Choosing an activity rebuilds the program list, which also resets the
                    // program choice to None.
                    _selectedActivity = _activities[position]
                    findViewById<LabelSpinner>(R.id.activitySpinner).setText(_selectedActivity.name)
                    reloadProgramDropdown()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Index 0 is the "None" activity, so only later positions are restored.
        if (_selectedActivityIndex > 0) {
            findViewById<LabelSpinner>(R.id.activitySpinner).setSelection(_selectedActivityIndex)
            _selectedActivity = _activities[_selectedActivityIndex]
            findViewById<LabelSpinner>(R.id.activitySpinner).setText(_selectedActivity.name)
        }
    }

    fun setupProgramSpinner() {
        findViewById<LabelSpinner>(R.id.programSpinner).spinner.willSelectSameOption = true
        findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter = MaterialSpinnerAdapter(
            this, findViewById<LabelSpinner>(R.id.programSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, filteredProgramDropdown
        )
        findViewById<LabelSpinner>(R.id.programSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Positions index filteredProgramDropdown, not _programs, so an index only has
                    // meaning against the current filtered list. Picking a program rebuilds the
                    // level list.
                    _selectedProgramIndex = position
                    _selectedProgram = filteredProgramDropdown[position]
                    findViewById<LabelSpinner>(R.id.programSpinner).setText(_selectedProgram.name)
                    reloadLevelDropdown()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    fun reloadProgramDropdown() {
        // The list is cleared and refilled in place, then the adapter is notified. Example:
        // programs with activityId 5, 5 and 7 and activity 5 chosen give None plus the first two.
        // An activity id of 0 or less offers all three.
        filteredProgramDropdown.clear()
        filteredProgramDropdown.add(ProgramDropdown("None"))
        _selectedProgramIndex = -1
        _selectedProgram = ProgramDropdown()
        findViewById<LabelSpinner>(R.id.programSpinner).setText(filteredProgramDropdown[0].name)
        if (_selectedActivity.id > 0) {
            val filteredPrograms = _programs.filter { program ->
                program.activityId == _selectedActivity.id
            };
            filteredProgramDropdown.addAll(filteredPrograms)
        } else {
            filteredProgramDropdown.addAll(_programs)
        }
        (findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
    }

    fun setupLevelSpinner() {
        findViewById<LabelSpinner>(R.id.levelSpinner).spinner.willSelectSameOption = true
        findViewById<LabelSpinner>(R.id.levelSpinner).spinner.adapter = MaterialSpinnerAdapter(
            this, findViewById<LabelSpinner>(R.id.levelSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, filteredLevelDropdown
        )
        findViewById<LabelSpinner>(R.id.levelSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    _selectedLevelIndex = position
                    _selectedLevel = filteredLevelDropdown[position]
                    findViewById<LabelSpinner>(R.id.levelSpinner).setText(_selectedLevel.name)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    fun reloadLevelDropdown() {
        // Same pattern as reloadProgramDropdown. With program 4 and activity 2 chosen, only levels
        // with programId 4 and activityId 2 follow None. With program 4 and no activity, every
        // level with programId 4 follows None.
        filteredLevelDropdown.clear()
        filteredLevelDropdown.add(LevelDropdown("None"))
        _selectedLevelIndex = -1
        _selectedLevel = LevelDropdown()
        findViewById<LabelSpinner>(R.id.levelSpinner).setText(filteredLevelDropdown[0].name)
        // Levels must match the chosen program, and the chosen activity when one is picked. With no real program
        // picked, all levels are offered whatever the activity.
        if (_selectedProgram.id > 0) {
            val filteredLevels = _levels.filter { level ->
                (_selectedActivity.id <= 0 || level.activityId == _selectedActivity.id) && level.programId == _selectedProgram.id
            };
            filteredLevelDropdown.addAll(filteredLevels)
        } else {
            filteredLevelDropdown.addAll(_levels)
        }
        (findViewById<LabelSpinner>(R.id.levelSpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
    }
    // endregion

    // region fetcher
    fun loadData() {
        findViewById<ProgressBar>(R.id.progressView).isVisible = true
        // All handling is posted with runOnUiThread because it touches views and the lists behind
        // the adapters.
        GenericAttendanceAPI.getDropDown(this) { selectedCentreId,
                                                 dropdown_centreList,
                                                 dropdown_programList,
                                                 dropdown_activityList,
                                                 dropdown_levelList,
                                                 dropdown_staffList,
                                                 error,
                                                 error_message ->
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressView).isVisible = false
                // A non-empty error_message takes priority. Otherwise every list must be non-null
                // and error must be null, and any other mix shows the generic error.
                if (error_message.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, error_message).showSafely(this)
                } else if (dropdown_centreList != null
                    && dropdown_programList != null
                    && dropdown_activityList != null
                    && dropdown_levelList != null
                    && dropdown_staffList != null
                    && error == null
                ) {
                    // grabbed centres
                    _centres.clear()
                    _activities.clear()
                    _programs.clear()
                    _levels.clear()
                    // "None" goes in first so activity positions line up with the spinner's None
                    // row at 0. _centreAreas is not touched here.
                    _activities.add(ActivityDropdown("None"))

                    _centres.addAll(dropdown_centreList)
                    _activities.addAll(dropdown_activityList)
                    _programs.addAll(dropdown_programList)
                    _levels.addAll(dropdown_levelList)

                    // Finds the centre whose id matches selectedCentreId. The loop does not stop
                    // at a match, so if two centres share that id the last one wins. With no
                    // match, the index keeps its previous value, which is -1 at first.
                    for ((index, centre) in _centres.withIndex()) {
                        if (centre.id == selectedCentreId) {
                            _selectedCentreIndex = index
                        }
                    }

                    // setupSpinners restores _selectedCentre from the index before
                    // updateFilterHeader reads it, and the first fetch then uses that centre.
                    setupSpinners()
                    updateFilterHeader()
                    fetchStudentAttendances()
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }

    fun fetchStudentAttendances(isTimeCountResetNeeded: Boolean = true) {
        // An empty date stops the fetch with no message, and an empty centre list shows the
        // generic error.
        val str_date: String = findViewById<LabelTextField>(R.id.datePicker).text
        if (str_date.isEmpty()) {
            return
        }
        if (_centres.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }
        // getOrNull(-1) returns null, so with no centre chosen the first centre is used. With
        // index -1 and centres of id 8 and 9, 8 is sent. The activity, program and level ids stay
        // null when their index is -1.
        val centreId: Int? =
            (_centres.getOrNull(_selectedCentreIndex) ?: _centres.getOrNull(0))?.id
        val selectedActivityId = _activities.getOrNull(_selectedActivityIndex)?.id
        val selectedProgramId = filteredProgramDropdown.getOrNull(_selectedProgramIndex)?.id
        val selectedLevelId = filteredLevelDropdown.getOrNull(_selectedLevelIndex)?.id
        val selectedStaffId = _selectedStaff?.id
        if (centreId == null) {
            DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
            return
        }

        if (isTimeCountResetNeeded) {
            currentTimeCount = 1
        }
        findViewById<ProgressBar>(R.id.progressView).isVisible = true
        // True only when the Yes button of the not-marked group is checked. Any other state,
        // including nothing checked, sends false.
        val isAttendanceNotMarked =
            findViewById<RadioGroup>(R.id.attendanceNotMarkedRadioGroup).checkedRadioButtonId == R.id.attendanceNotMarkedYesButton

        GenericAttendanceAPI.fetchStudentAttendances(
            this, str_date,
            centreId,
            _selectedCentreArea.id,
            selectedActivityId,
            selectedProgramId,
            selectedLevelId,
            selectedStaffId,
            null,
            isAttendanceNotMarked,
            isOldClassesShown,
            currentTimeCount
        ) { studentList: ArrayList<StudentClass>?, error: Exception?, error_message: String ->
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressView).isVisible = false
                if (error_message.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, error_message).showSafely(this)
                } else if (studentList != null && error == null) {
                    // Results are sorted by classStartTime, with levelId breaking ties, and then
                    // replace the list contents.
                    students.clear()
                    val results = studentList.sortedWith(
                        compareBy(StudentClass::classStartTime, StudentClass::levelId)
                    )

                    students.addAll(results)
                    genericAdapter.notifyDataSetChanged()

                    // Each new result starts at the top of the list, and load-more is hidden when
                    // the result is empty.
                    findViewById<ListView>(R.id.listView).smoothScrollToPosition(0)

                    findViewById<TextView>(R.id.loadMoreButton).isHidden = students.isEmpty()
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }
    // endregion

    // region button event
    fun showOldClassesButtonClicked(button: Button) {
        // Flip the flag, relabel the button, then refetch. The default argument resets
        // currentTimeCount to 1.
        isOldClassesShown = !isOldClassesShown
        button.text = if (isOldClassesShown) {
            resources.getString(R.string.hide_old_classes)
        } else {
            resources.getString(R.string.show_old_classes)
        }
        fetchStudentAttendances()
    }

    fun clickToFilterButtonClicked() {
        // Toggles between the list and the filter panel. Opening the panel hides the list and
        // load-more. Closing it shows the list and shows load-more only when students is not
        // empty.
        if (findViewById<LinearLayout>(R.id.spinnerLayout).isHidden) {
            findViewById<ListView>(R.id.listView).visibility = View.GONE
            findViewById<TextView>(R.id.loadMoreButton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.VISIBLE
        } else {
            findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.GONE
            findViewById<TextView>(R.id.loadMoreButton).isHidden = students.isEmpty()
        }
    }

    fun filterButtonClicked() {
        // updateFilterHeader reads only the _selected fields, the staff and the date, so it does
        // not wait for the fetch's result.
        fetchStudentAttendances()
        updateFilterHeader()

        findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.GONE
        findViewById<TextView>(R.id.loadMoreButton).isHidden = students.isEmpty()
    }

    fun loadMoreButtonClicked() {
        // Raises currentTimeCount by one, capped at the whole hours left until midnight, truncated
        // to Int. With a count of 3: 6 hours left gives 4, 3 hours left keeps 3, and 2 hours left
        // lowers it to 2. The fetch then runs with false so the new count is kept.
        var calculatedTimeCount = currentTimeCount + 1
        val hoursFromNowTilMidnight: Int = DateUtils.getHoursFromNowTilMidnight().toInt()
        if (calculatedTimeCount <= hoursFromNowTilMidnight) {
            currentTimeCount = calculatedTimeCount
        } else {
            currentTimeCount = hoursFromNowTilMidnight
        }
        fetchStudentAttendances(false)
    }

    fun searchStaffButtonClicked() {
        // The listener is set on SearchStaffActivity before it starts, so the chosen staff comes
        // back through onStaffSelected.
        val intent = Intent(this, SearchStaffActivity::class.java)
        SearchStaffActivity.listener = this
        startActivity(intent)
    }

    fun updateFilterHeader() {
        val str_date: String = findViewById<LabelTextField>(R.id.datePicker).text
        findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.GONE
        findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loadMoreButton).isHidden = students.isEmpty()
        // The first line is the date and the centre name, or "Centre" when no centre id is above
        // 0, with the area appended when its id is above 0. A second line joins the activity,
        // program and level names that have positive ids. A third line holds the staff name. For
        // example, centre A, area B and activity X give "date | A | B", then "X".
        var buttonTextString: String = if (_selectedCentre.id > 0) {
            "$str_date | " + _selectedCentre.name
        } else {
            "$str_date | Centre"
        }
        if (_selectedCentreArea.id > 0) {
            buttonTextString += " | " + _selectedCentreArea.name
        }
        var secondLineString = ""
        if (_selectedActivity.id > 0) {
            secondLineString += "" + _selectedActivity.name
        }
        if (_selectedProgram.id > 0) {
            secondLineString += " | " + _selectedProgram.name
        }
        if (_selectedLevel.id > 0) {
            secondLineString += " | " + _selectedLevel.name
        }
        if (secondLineString.count() > 0) {
            buttonTextString += "\n$secondLineString"
        }
        // The staff line is added only for a non-null id above 0. A missing name adds an empty
        // line.
        if (_selectedStaff?.id != null) {
            _selectedStaff?.id?.let { selectedStaffId: Int ->
                if (selectedStaffId > 0) {
                    buttonTextString += "\n" + (_selectedStaff?.name ?: "")
                }
            }
        }
        findViewById<TextView>(R.id.clickToFilterButton).text = buttonTextString
    }

    fun updateDateField(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        // Kotlin's indexed set with five values calls Calendar.set(year, month, date, hourOfDay,
        // minute), so the time becomes 00:00 of the picked day. Seconds and milliseconds keep
        // their current values.
        cal[year, monthOfYear, dayOfMonth, 0] = 0
        val date = cal.time
        val formattedDate = DateUtils.ddMmYyyyDateFormatter.format(date)
        findViewById<LabelTextField>(R.id.datePicker).text = formattedDate
    }

    override fun onStaffSelected(staff: StaffDropdown?) {
        // A null staff clears the field. The summary and the fetch pick up the new staff only on
        // the next filter or fetch.
        this._selectedStaff = staff
        findViewById<LabelTextField>(R.id.staffField).editText.setText(staff?.name ?: "")
    }
    // endregion
}
