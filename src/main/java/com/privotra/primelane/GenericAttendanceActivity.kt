/*
 * Shows an attendance list of students for one date, narrowed by centre, activity, program, level
 * and instructor filters picked in a collapsible spinner panel. onCreate wires the views, then
 * loadData fetches every dropdown list through GenericAttendanceAPI.getDropDown. Its callback
 * fills the option lists in place, binds the spinners, writes the header and calls
 * fetchStudentAttendances, which sends the chosen date and filter ids and refills the students
 * list behind GenericAttendanceAdapter. The selected index and selected item fields are the state
 * shared between the spinner listeners, the header builder and the fetch. Choosing an activity
 * rebuilds the program options, and choosing a program rebuilds the level options.
 */
package com.privotra.primelane

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.api.GenericAttendanceAPI
import com.privotra.primelane.models.ActivityDropdown
import com.privotra.primelane.models.CentreDropdown
import com.privotra.primelane.models.LevelDropdown
import com.privotra.primelane.models.ProgramDropdown
import com.privotra.primelane.models.StaffDropdown
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.isHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.RoundThemeButton

import java.util.Calendar
import java.util.Date

class GenericAttendanceActivity : AppCompatActivity() {

    /**
     * Assigned in setupUI and handed to every DatePickerDialog opened from the date field. It only
     * rewrites the field text, so a new date takes effect on the next filter press.
     */
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Assigned in setupUI. fetchStudentAttendances notifies it from its callback, so setupUI must
     * run before any fetch or the lateinit access throws.
     */
    lateinit var genericAdapter: GenericAttendanceAdapter

    /**
     * Option lists filled in place by loadData and handed to the spinner adapters. After loading,
     * activities and staffs start with a "None" entry, while centres, programs and levels hold
     * only the server entries.
     */
    private var centres = arrayListOf<CentreDropdown>()
    private var activities = arrayListOf<ActivityDropdown>()
    private var programs = arrayListOf<ProgramDropdown>()
    private var levels = arrayListOf<LevelDropdown>()
    private var staffs = arrayListOf<StaffDropdown>()

    /**
     * Each index points into the list its spinner shows, and -1 means nothing is chosen;
     * getOrNull(-1) then yields a null id for that filter in fetchStudentAttendances. Program and
     * level indices point into the filtered lists, not into programs or levels.
     */
    private var selectedCentreIndex = -1
    private var selectedActivityIndex = -1
    private var selectedProgramIndex = -1
    private var selectedLevelIndex = -1
    private var selectedStaffIndex = -1

    /**
     * Kept alongside the indices for updateFilterHeader, which treats an id of zero or below as
     * not chosen.
     */
    private var selectedCentre = CentreDropdown()
    private var selectedActivity = ActivityDropdown()
    private var selectedProgram = ProgramDropdown()
    private var selectedLevel = LevelDropdown()
    private var selectedStaff = StaffDropdown()

    /**
     * The same list instance is given to genericAdapter, so it is cleared and refilled rather than
     * replaced.
     */
    var students = arrayListOf<StudentClass>()

    /**
     * Rebuilt by reloadProgramDropdown and reloadLevelDropdown, and empty until the first rebuild.
     * Each rebuild puts a "None" entry at position 0 ahead of the matching items.
     */
    var filteredProgramDropdown = arrayListOf<ProgramDropdown>()
    var filteredLevelDropdown = arrayListOf<LevelDropdown>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_attendance)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // setupUI must come first, because it creates genericAdapter, which the fetch started at
        // the end of loadData's callback refreshes.
        setupUI()
        loadData()
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.generic_attendance)
    }

    fun setupUI() {
        // The filter panel stays hidden and the progress bar stays visible until loadData's
        // callback hides it.
        findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE

        findViewById<TextView>(R.id.clickToFilterButton).setOnClickListener {
            clickToFilterButtonClicked()
        }

        findViewById<RoundThemeButton>(R.id.filterButton).setOnClickListener {
            filterStudentClicked()
        }

        dateSetListener = DatePickerDialog.OnDateSetListener {
                view, year, monthOfYear, dayOfMonth -> updateDateField(year, monthOfYear, dayOfMonth)
        }

        // Binding the adapter to the still-empty students list lets later fetches update the list
        // view just by notifying the adapter.
        genericAdapter = GenericAttendanceAdapter(this, students)

        findViewById<ListView>(R.id.listView).adapter = genericAdapter
        setupDatePicker()
    }

    /**
     * Called only from loadData after the option lists are filled, so every adapter starts with
     * the loaded entries. The centre and activity setups also restore a stored selection.
     */
    fun setupSpinners() {
        setupCentreSpinner()
        setupActivitySpinner()
        setupProgramSpinner()
        setupLevelSpinner()
        setupStaffSpinner()
    }

    fun setupDatePicker() {
        // The field starts at today's date in the same format that updateDateField writes and that
        // fetchStudentAttendances converts.
        val todays = DateUtils.ddMmYyyyDateFormatter.format(Date())
        findViewById<LabelTextField>(R.id.datePicker).text = todays
        findViewById<LabelTextField>(R.id.datePicker).setOnClickListener {
            val cal = Calendar.getInstance()

            val inputDate = findViewById<LabelTextField>(R.id.datePicker).text
            // Opens the picker at the date already in the field; if the text doesn't parse, the
            // calendar keeps the current date.
            var parsedDate = DateUtils.dateStringToDate(inputDate)
            if (parsedDate != null) {
                cal.time = parsedDate
            }

            val year = cal.get(Calendar.YEAR)
            val monthOfYear = cal.get(Calendar.MONTH)
            val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)

            // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects and later
            // passes back to updateDateField.
            val datePickerDialog = DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, monthOfYear, dayOfMonth)
            datePickerDialog.showSafely(this)

            ViewUtils.orderDate(datePickerDialog, arrayOf('d', 'm', 'y'))
        }

        // Taps on the inner edit field are forwarded with performClick, so they open the same
        // picker as taps on the LabelTextField.
        findViewById<LabelTextField>(R.id.datePicker).editText.setOnClickListener {
            findViewById<LabelTextField>(R.id.datePicker).performClick()
        }
    }

    fun setupCentreSpinner() {
        findViewById<LabelSpinner>(R.id.centreSpinner).spinner.setWillSelectSameOption(true)
        findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this@GenericAttendanceActivity,
                findViewById<LabelSpinner>(R.id.centreSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                centres
            )
        findViewById<LabelSpinner>(R.id.centreSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Stores both the index, which the fetch uses, and the item, which the header
                // uses.
                selectedCentreIndex = position
                selectedCentre = centres[position]
                findViewById<LabelSpinner>(R.id.centreSpinner).text = selectedCentre.name
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Centres have no "None" entry, so index 0 is a real centre and is restored too.
        if (selectedCentreIndex >= 0) {
            findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(selectedCentreIndex)
            // Setting selectedCentre here, and not only in the listener, lets the
            // updateFilterHeader call that follows setupSpinners in loadData show the loaded
            // centre name at once.
            selectedCentre = centres[selectedCentreIndex]
            findViewById<LabelSpinner>(R.id.centreSpinner).text = selectedCentre.name
        }
    }

    fun setupActivitySpinner() {
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setWillSelectSameOption(true)
        findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this@GenericAttendanceActivity,
                findViewById<LabelSpinner>(R.id.activitySpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                activities
            )
        findViewById<LabelSpinner>(R.id.activitySpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedActivityIndex = position
                selectedActivity = activities[position]
                findViewById<LabelSpinner>(R.id.activitySpinner).text = selectedActivity.name
                // A new activity resets the program and level choices and narrows the program
                // options to that activity.
                reloadProgramDropdown()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Index 0 is the "None" entry added in loadData, so only a real activity is restored here.
        if (selectedActivityIndex > 0) {
            findViewById<LabelSpinner>(R.id.activitySpinner).setSelection(selectedActivityIndex)
            selectedActivity = activities[selectedActivityIndex]
            findViewById<LabelSpinner>(R.id.activitySpinner).text = selectedActivity.name
        }
    }

    fun setupProgramSpinner() {
        findViewById<LabelSpinner>(R.id.programSpinner).spinner.setWillSelectSameOption(true)
        findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this@GenericAttendanceActivity,
                findViewById<LabelSpinner>(R.id.programSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                filteredProgramDropdown
            )
        findViewById<LabelSpinner>(R.id.programSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedProgramIndex = position
                selectedProgram = filteredProgramDropdown[position]
                findViewById<LabelSpinner>(R.id.programSpinner).text = selectedProgram.name
                reloadLevelDropdown()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    fun reloadProgramDropdown() {
        // Program and level choices are cleared together because the level options depend on the
        // program. The level list's entries themselves are rebuilt only when a program is picked.
        filteredProgramDropdown.clear()
        selectedProgramIndex = -1
        selectedProgram = ProgramDropdown()
        selectedLevelIndex = -1
        selectedLevel = LevelDropdown()
        filteredProgramDropdown.add(ProgramDropdown("None"))
        findViewById<LabelSpinner>(R.id.programSpinner).text = filteredProgramDropdown[0].name
        findViewById<LabelSpinner>(R.id.levelSpinner).text = "None"
        // Example: with activity id 3 and programs whose activityId values are 3, 5 and 3, the
        // options become None plus the two programs for activity 3. With an activity whose id is
        // zero or below, every program is offered.
        if (selectedActivity.id > 0) {
            for (everyProgram in programs) {
                if (everyProgram.activityId == selectedActivity.id) {
                    filteredProgramDropdown.add(everyProgram)
                }
            }
        } else {
            filteredProgramDropdown.addAll(programs)
        }
        (findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
    }

    fun setupLevelSpinner() {
        findViewById<LabelSpinner>(R.id.levelSpinner).spinner.setWillSelectSameOption(true)
        findViewById<LabelSpinner>(R.id.levelSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this@GenericAttendanceActivity,
                findViewById<LabelSpinner>(R.id.levelSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                filteredLevelDropdown
            )
        findViewById<LabelSpinner>(R.id.levelSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedLevelIndex = position
                selectedLevel = filteredLevelDropdown[position]
                findViewById<LabelSpinner>(R.id.levelSpinner).text = selectedLevel.name
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    fun reloadLevelDropdown() {
        // Picking a program drops any earlier level choice and rebuilds the options from levels.
        filteredLevelDropdown.clear()
        selectedLevelIndex = -1
        selectedLevel = LevelDropdown()
        filteredLevelDropdown.add(LevelDropdown("None"))
        findViewById<LabelSpinner>(R.id.levelSpinner).text = filteredLevelDropdown[0].name
        if (selectedProgram.id > 0) {
            for (everyLevel in levels) {
                // A level is kept only if it matches the selected program, and the selected
                // activity when one is chosen.
                if ((selectedActivity.id <= 0 || everyLevel.activityId == selectedActivity.id)
                    && everyLevel.programId == selectedProgram.id) {
                    // Example: program id 7 with activity id 3 keeps a level with programId 7 and
                    // activityId 3, but drops one with programId 7 and activityId 4. With no
                    // activity chosen, both are kept.
                    filteredLevelDropdown.add(everyLevel)
                }
            }
        } else {
            // A program whose id is zero or below, such as the "None" entry, offers every level.
            filteredLevelDropdown.addAll(levels)
        }
        (findViewById<LabelSpinner>(R.id.levelSpinner).spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
    }

    fun setupStaffSpinner() {
        findViewById<LabelSpinner>(R.id.staffSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this@GenericAttendanceActivity,
                findViewById<LabelSpinner>(R.id.staffSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                staffs
            )
        findViewById<LabelSpinner>(R.id.staffSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedStaffIndex = position
                selectedStaff = staffs[position]
                findViewById<LabelSpinner>(R.id.staffSpinner).text = selectedStaff.name
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    fun loadData() {
        findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE
        // Besides the five lists, the callback carries the server's centre id. An error or a
        // non-empty maintenance message replaces the normal result.
        GenericAttendanceAPI.getDropDown(this) { centreId, centreList, programList, activityList, levelList, staffList, error, maintenanceMessage ->
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE

                // A maintenance message wins over every other outcome and stops loading; the
                // spinners stay unbound and no attendance fetch is made.
                if (maintenanceMessage.isNotEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(this, maintenanceMessage)
                    alertDialog.showSafely(this)
                    return@runOnUiThread
                }

                // Any missing list or an error aborts before the lists are cleared, so whatever
                // was loaded before stays in place.
                if (centreList == null
                    || programList == null
                    || activityList == null
                    || levelList == null
                    || staffList == null
                    || error != null) {
                    val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    alertDialog.showSafely(this)
                    return@runOnUiThread
                }

                centres.clear()
                activities.clear()
                programs.clear()
                levels.clear()
                staffs.clear()
                // The "None" entries are added before the server items so that they take position
                // 0, which setupActivitySpinner's restore check relies on.
                activities.add(ActivityDropdown("None"))
                staffs.add(StaffDropdown("None"))

                centres.addAll(centreList)
                activities.addAll(activityList)
                programs.addAll(programList)
                levels.addAll(levelList)
                staffs.addAll(staffList)

                // Picks the centre whose id equals the server's centreId. With duplicates the last
                // match wins, and with no match the index stays as it was, so the fetch falls back
                // to the first centre.
                for ((index, item) in centres.withIndex()) {
                    if (item.id == centreId) {
                        selectedCentreIndex = index
                    }
                }

                // Spinners are bound only now, after the lists hold data; the header and the first
                // fetch then use the restored centre.
                setupSpinners()
                updateFilterHeader()
                fetchStudentAttendances()
            }
        }
    }

    fun fetchStudentAttendances() {
        var dateString = findViewById<LabelTextField>(R.id.datePicker).text
        dateString = DateUtils.convertDdMmYyyyToYyyyMmDd(dateString)
        // An empty conversion result ends the fetch without a message and leaves the current list
        // as it is.
        if (dateString.isEmpty()) {
            return
        }

        if (centres.isEmpty()) {
            val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
            alertDialog.showSafely(this)
            return
        }

        // With no centre chosen the index is -1, so the first centre's id is used instead.
        val centreId = centres.getOrNull(selectedCentreIndex)?.id ?: centres.getOrNull(0)?.id
        // A null id means that filter was not chosen, and it is passed to the API as null.
        val activityId = activities.getOrNull(selectedActivityIndex)?.id
        val programId = filteredProgramDropdown.getOrNull(selectedProgramIndex)?.id
        val levelId = filteredLevelDropdown.getOrNull(selectedLevelIndex)?.id
        val instructorId = staffs.getOrNull(selectedStaffIndex)?.id

        if (centreId == null) {
            val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
            alertDialog.showSafely(this)
            return
        }

        findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE
        // The progress bar shown just before this call is hidden again on every outcome of the
        // callback.
        GenericAttendanceAPI.fetchStudentAttendances(this, dateString,
            centreId, activityId, programId, levelId, instructorId) { studentList, error, maintenanceMessage ->
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE

                if (maintenanceMessage.isNotEmpty()) {
                    val alertDialog = DialogUtils.makeAlertDialog(this, maintenanceMessage)
                    alertDialog.showSafely(this)
                    return@runOnUiThread
                }

                if (studentList == null
                    || error != null) {
                    val alertDialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    alertDialog.showSafely(this)
                    return@runOnUiThread
                }

                // sortedWith returns a new list, so studentList itself is left unsorted. The sort
                // is stable, and compareBy puts null start times or levels first.
                students.clear()
                // Order by class start time, then by level
                students.addAll(studentList.sortedWith(compareBy({ it.classStartTime }, { it.levelId })))
                genericAdapter.notifyDataSetChanged()
                // Scrolls back to the top so that a new result set isn't shown from the old scroll
                // position.
                findViewById<ListView>(R.id.listView).smoothScrollToPosition(0)
            }
        }
    }

    fun clickToFilterButtonClicked() {
        val spinnerLayout = findViewById<LinearLayout>(R.id.spinnerLayout)
        // The header text works as a toggle, and after it runs the list and the filter panel are
        // never both visible.
        if (spinnerLayout.isHidden()) {
            findViewById<ListView>(R.id.listView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.VISIBLE
        } else {
            findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.GONE
        }
    }

    fun filterStudentClicked() {
        // The fetch runs asynchronously, so the header reflects the new filters before the
        // matching list arrives.
        fetchStudentAttendances()
        updateFilterHeader()
        findViewById<ListView>(R.id.listView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.GONE
    }

    fun updateFilterHeader() {
        val date = findViewById<LabelTextField>(R.id.datePicker).text
        findViewById<LinearLayout>(R.id.spinnerLayout).visibility = View.GONE
        val listView = findViewById<ListView>(R.id.listView)
        listView.visibility = View.VISIBLE

        var headerTitle = ""
        // Example: date text D with centre North, activity Swim, no program and level L2 gives "D
        // | North" and then a second line "Swim | L2". A chosen instructor adds a third line.
        headerTitle = if (selectedCentre.id > 0) {
            "$date | ${selectedCentre.name}"
        } else {
            "$date | Centre"
        }

        var extraTitle = ""
        // Activity, program and level share one line joined by " | ", which is appended only when
        // at least one of them is chosen.
        if (selectedActivity.id > 0) {
            extraTitle = "${selectedActivity.name}"
        }
        if (selectedProgram.id > 0) {
            extraTitle += " | ${selectedProgram.name}"
        }
        if (selectedLevel.id > 0) {
            extraTitle += " | ${selectedLevel.name}"
        }
        if (extraTitle.isNotEmpty()) {
            headerTitle += "\n$extraTitle"
        }

        if (selectedStaff.id > 0) {
            headerTitle = "$headerTitle\n${selectedStaff.name}"
        }
        findViewById<TextView>(R.id.clickToFilterButton).text = headerTitle
    }

    fun updateDateField(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val selectedDate = Calendar.getInstance()
        // Hour of day and minute are set to zero, while seconds and milliseconds keep the current
        // time's values.
        selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0)
        val date = selectedDate.time

        val dateString = DateUtils.ddMmYyyyDateFormatter.format(date)

        // Only the text changes here; the list reloads when the filter button is pressed.
        findViewById<LabelTextField>(R.id.datePicker).text = dateString
    }
}
