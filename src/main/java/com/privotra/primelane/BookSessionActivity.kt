/*
 * Screen that lets the user filter bookable group sessions by centre, activity, program, weekday
 * and date range, and lists the matches. onCreate binds the list adapter and click handlers, then
 * loadData picks the user's default centre and fetches the dropdown data. When that data arrives,
 * the dropdown lists are filled with a leading "All" entry, the spinners are built over those same
 * list objects, an initial search runs and an activity popup may appear once. Spinner listeners
 * only store indices; searchButtonClicked reads them, updates the summary labels and calls
 * loadClassInstances, which refills classInstances in place for the adapter.
 */
package com.privotra.primelane

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.api.BookSessionAPI
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.ActivityDropdown
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.CentreActivity
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.ProgramDropdown
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DateUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.isHidden
import com.privotra.primelane.utils.setHidden
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.BookSessionSelectActivityDialog
import com.privotra.primelane.views.MaterialSpinnerAdapter
import com.privotra.primelane.views.RoundThemeButton
import com.privotra.primelane.views.SessionDetailsDialog
import java.text.SimpleDateFormat
import java.util.Calendar

class BookSessionActivity: AppCompatActivity() {

    /**
     * Cache filled by loadStudents; once it holds any student, later loadStudents calls return
     * without fetching.
     */
    val students = ArrayList<Student>()

    /**
     * Set on the first showSelectActivityPopup call, so the popup appears at most once per
     * activity instance.
     */
    var selectActivityPopupDidShown = false

    // Picker values
    var selectedCentreIndex = 0
    /**
     * Each index points into the list its spinner shows; index 0 of activityDropdown,
     * filteredProgramDropdown and dayOfWeeks is the "All" entry.
     */
    var selectedActivityIndex = 0
    var selectedProgramIndex = 0
    var selectedDayOfWeekIndex = 0
    /**
     * Created in onCreate over the classInstances list object; lateinit, so touching it before
     * onCreate throws.
     */
    lateinit var adapter: SessionAdapter
    /**
     * The activity spinner's adapter wraps this exact list, so it is only cleared and refilled,
     * never reassigned.
     */
    val activityDropdown = arrayListOf<ActivityDropdown>()
    /**
     * Unfiltered program list with "All" at index 0; selectActivity rebuilds
     * filteredProgramDropdown from it.
     */
    val programDropdown = arrayListOf<ProgramDropdown>()
    /**
     * What the program spinner shows; selectedProgramIndex indexes this list, not programDropdown.
     */
    val filteredProgramDropdown = arrayListOf<ProgramDropdown>()
    /**
     * Index 0 means no weekday filter; indices 1 to 7 run Sunday to Saturday and are compared with
     * dotw + 1 in loadClassInstances.
     */
    val dayOfWeeks = arrayListOf("All", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
    /**
     * Mutated only in place, because the adapter holds this list object; a new list would not
     * reach the adapter.
     */
    var classInstances = arrayListOf<ClassInstance>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_session)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)
        // Later clear and add calls on classInstances reach the list only after
        // notifyDataSetChanged in invalidateUiAndModel.
        adapter = SessionAdapter(this, classInstances)
        this.findViewById<ListView>(R.id.listView).adapter = adapter
        this.findViewById<LinearLayout>(R.id.filterHeaderView).setOnClickListener { filterHeaderViewClicked(it) }
        this.findViewById<RoundThemeButton>(R.id.searchButton).setOnClickListener { searchButtonClicked() }

        // Runs last so the adapter and views exist before any network callback touches them.
        loadData()
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.book_session)
    }

    fun setupPickers() {
        this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.willSelectSameOption = true
        this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter = MaterialSpinnerAdapter(
            this,
            this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            UserUtils.centres
        )
        // Applies the index loadData may already have set to the user's own centre.
        this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.setSelection(selectedCentreIndex)
        // Only records the index; nothing is fetched until the search button is pressed.
        this.findViewById<LabelSpinner>(R.id.centreSpinner).setOnItemSelectedListener(object:
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedCentreIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.willSelectSameOption = true
        this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter = MaterialSpinnerAdapter(
            this,
            this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            activityDropdown
        )
        this.findViewById<LabelSpinner>(R.id.activitySpinner).setOnItemSelectedListener(object:
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Goes through selectActivity because a new activity also narrows the program
                // list.
                selectActivity(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        this.findViewById<LabelSpinner>(R.id.programSpinner).spinner.willSelectSameOption = true
        this.findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter = MaterialSpinnerAdapter(
            this,
            this.findViewById<LabelSpinner>(R.id.programSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            filteredProgramDropdown
        )
        this.findViewById<LabelSpinner>(R.id.programSpinner).setOnItemSelectedListener(object:
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedProgramIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        this.findViewById<LabelSpinner>(R.id.dayOfWeekSpinner).spinner.willSelectSameOption = true
        this.findViewById<LabelSpinner>(R.id.dayOfWeekSpinner).spinner.adapter = MaterialSpinnerAdapter(
            this,
            this.findViewById<LabelSpinner>(R.id.dayOfWeekSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line,
            dayOfWeeks
        )
        this.findViewById<LabelSpinner>(R.id.dayOfWeekSpinner).setOnItemSelectedListener(object:
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedDayOfWeekIndex = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Start defaults to today and end to two days later, e.g. opened on the 10th gives start
        // 10th and end 12th.
        var calendar = Calendar.getInstance()
        var startDateField = this.findViewById<LabelTextField>(R.id.startDateField)
        setupDateField(startDateField, calendar)
        // Safe to mutate here, since setupDateField already copied year, month, day and the
        // minimum timestamp from this calendar.
        calendar.add(Calendar.DAY_OF_MONTH, 2)
        var endDateField = this.findViewById<LabelTextField>(R.id.endDateField)
        setupDateField(endDateField, calendar)
    }

    fun setupDateField(field: LabelTextField, defaultDateCalendar: Calendar) {
        var datePickerDialog: DatePickerDialog
        // Picked dates pass through getDateText, so a day before today is shown as today.
        val listener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            field.setText(getDateText(year, monthOfYear, dayOfMonth))
        }
        var year = defaultDateCalendar.get(Calendar.YEAR)
        var month = defaultDateCalendar.get(Calendar.MONTH)
        var day = defaultDateCalendar.get(Calendar.DAY_OF_MONTH)
        datePickerDialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, listener, year, month, day)
        // The default date is also the earliest selectable one, so the end picker cannot go before
        // today plus two days.
        datePickerDialog.datePicker.minDate = defaultDateCalendar.time.time
        // The dialog is created once per field and reused on every tap of the text box.
        field.editText.setOnClickListener {
            datePickerDialog.showSafely(this)
            ViewUtils.orderDate(datePickerDialog, arrayOf('d','m','y'))
        }
        // Shows the default date before the user opens the picker.
        field.setText(getDateText(year, month, day))
    }

    fun getDateText(year:Int, monthOfYear:Int, dayOfMonth:Int): String {
        var cal = Calendar.getInstance()
        // monthOfYear is zero-based as the picker supplies it; only hour and minute are zeroed,
        // seconds keep their current values.
        cal.set(year, monthOfYear, dayOfMonth, 0, 0)
        var today = Calendar.getInstance()
        // Any day earlier than now is replaced by today, e.g. picking yesterday yields today's
        // date.
        if (cal.timeInMillis < today.timeInMillis) { cal = today }
        return DateUtils.ddMmYyyyDateFormatter.format(cal.time)
    }

    fun loadData() {
        // Set default values
        val centreId = UserUtils.getUserCentreId(baseContext)
        // indexOfFirst gives -1 when the user's centre is not in the list, leaving the previous
        // index (0 at start).
        var index = UserUtils.centres.indexOfFirst { it.id == centreId }
        if (index > -1) {
            selectedCentreIndex = index
        }
        // Load dropdown values
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            // Returns before loadStudents too, so when offline neither dropdowns nor students are
            // loaded.
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // The callback posts to the UI thread because it changes views and spinner data.
        BookSessionAPI.fetchDropdownData(
            this
        ) { centres: List<Centre>, programDropdown, activityDropdown, exception, errorDescription ->
            this.runOnUiThread {
                dialog?.cancelSafely()
                // A server message is checked before the exception; either one stops here, before
                // the spinners get adapters.
                if (errorDescription.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorDescription).showSafely(this)
                    return@runOnUiThread
                }
                if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }
                val allStr = this.resources.getString(R.string.all)
                // Each list is cleared first so a repeated callback does not duplicate entries;
                // "All" goes in front so index 0 means no filter.
                this.activityDropdown.clear()
                this.activityDropdown.add(ActivityDropdown(allStr))
                this.activityDropdown.addAll(activityDropdown)
                this.programDropdown.clear()
                this.programDropdown.add(ProgramDropdown(allStr))
                this.programDropdown.addAll(programDropdown)
                this.filteredProgramDropdown.clear()
                // Until an activity is chosen, the program spinner shows every program.
                this.filteredProgramDropdown.addAll(this.programDropdown)
                // Order matters: pickers need the filled lists, the search reads their indices,
                // and the popup reads selectedCentreIndex.
                setupPickers()
                searchButtonClicked()
                showSelectActivityPopup()
            }
        }
        // Starts right after the dropdown request is sent, without waiting for its callback.
        loadStudents()

    }

    fun loadStudents() {
        // Skips the request once students are cached.
        if (!students.isEmpty()) {
            return
        }
        StudentListAPI.fetchStudents(
            this
        ) { students: ArrayList<Student>?, billingDetails, exception, errorDescription ->
            this.students.clear()
            if (students != null) {
                this.students.addAll(students)
            }
        }
    }

    fun loadClassInstances() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        // With no centres there is no centre id to send, so the user is alerted and nothing is
        // fetched.
        if (UserUtils.centres.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_no_centre_available).showSafely(this)
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // Out-of-range indices fall back to id 0 instead of throwing.
        val centreId = UserUtils.centres.elementAtOrNull(selectedCentreIndex)?.id ?: 0
        val activityId = activityDropdown.elementAtOrNull(selectedActivityIndex)?.id ?: 0
        val programId = filteredProgramDropdown.elementAtOrNull(selectedProgramIndex)?.id ?: 0
        val dayOfWeek = dayOfWeeks.elementAtOrNull(selectedDayOfWeekIndex)
        val startDate = this.findViewById<LabelTextField>(R.id.startDateField).getText()
        val endDate = this.findViewById<LabelTextField>(R.id.endDateField).getText()

        // The weekday is not sent; it is applied to the response below.
        BookSessionAPI.fetchGroupFitnessClasses(
            this,
            centreId,
            programId,
            activityId,
            null,
            startDate,
            endDate
        ) { sessions, exception, errorDescription ->
            this.runOnUiThread {
                dialog?.cancelSafely()
                if (errorDescription.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorDescription).showSafely(this)
                    return@runOnUiThread
                }
                if (exception != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }
                // Cleared only on success, so after an error the previous results stay in the
                // list.
                this.classInstances.clear()
                sessions.forEach { instance->
                    if (!instance.sessionPrices.isEmpty()) {
                        // If filtering by day of week, keep only classes on that day;
                        // dotw + 1 matches the index in dayOfWeeks (index 0 is "All")
                        if (selectedDayOfWeekIndex > 0 && selectedDayOfWeekIndex < dayOfWeeks.size) {
                            // Example: index 2 (Monday) keeps a class with dotw 1; classes without
                            // session prices never get this far.
                            if (instance.dotw + 1 == selectedDayOfWeekIndex) {
                                this.classInstances.add(instance)
                            }
                            // Acts like continue, so a filtered-out class is not added by the line
                            // below.
                            return@forEach
                        }
                        this.classInstances.add(instance)
                    }
                }
                // Refreshes the list and toggles the empty placeholder.
                invalidateUiAndModel()
            }
        }
    }

    fun showSelectActivityPopup() {
        if (selectActivityPopupDidShown) {
            return
        }
        selectActivityPopupDidShown = true
        val centreActivities = arrayListOf<ActivityDropdown>()
        // A missing centre leaves centreActivities empty, so no popup is shown.
        val centre = UserUtils.centres.elementAtOrNull(selectedCentreIndex)
        centre?.let {
            val selectedCentreActivities = UserUtils.centreActivities.filter { centre.id == it.centreId }
            // Keyed by activity id; only presence matters, so duplicate ids simply overwrite.
            val mappedCentreActivities = hashMapOf<Int, CentreActivity>()
            selectedCentreActivities.forEach { mappedCentreActivities[it.activityId] = it }
            // Walking activityDropdown keeps the dropdown's order and only includes activities
            // offered at the selected centre.
            activityDropdown.forEach {
                if (mappedCentreActivities.containsKey(it.id)) {
                    centreActivities.add(it)
                }
            }
        }
        // Shown only if the centre offers at least one listed activity.
        if (centreActivities.isNotEmpty()) {
            val dialog = BookSessionSelectActivityDialog(this)
            dialog.activities.addAll(centreActivities)
            dialog.showSafely(this)
        }
    }

    fun invalidateUiAndModel() {
        adapter.notifyDataSetChanged()
        // INVISIBLE hides the placeholder but keeps its layout space.
        if (classInstances.isEmpty()) {
            this.findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.VISIBLE
        } else {
            this.findViewById<LinearLayout>(R.id.noClassPlaceholderLayout).visibility = View.INVISIBLE
        }
    }

    fun selectActivity(index: Int) {
        this.selectedActivityIndex = index
        if (index > 0) {
            // Only for a real activity; index 0 is "All".
            val activity = activityDropdown.elementAt(index)
            this.filteredProgramDropdown.clear()
            // Keeps the "All" entry at the top of the narrowed list.
            this.filteredProgramDropdown.add(this.programDropdown.elementAt(0))
            // Example: activity id 5 leaves "All" plus every program whose activityId is 5.
            val tempPrograms = programDropdown.filter { it.activityId == activity.id }
            this.filteredProgramDropdown.addAll(tempPrograms)
        } else {
            this.filteredProgramDropdown.clear()
            this.filteredProgramDropdown.addAll(programDropdown)
        }
        // Reset to "All" because the old index may now be out of range or point at another
        // program.
        this.selectedProgramIndex = 0
        val programSpinner = this.findViewById<LabelSpinner>(R.id.programSpinner).spinner
        val arrayAdapter = programSpinner.adapter as ArrayAdapter<*>
        // The adapter wraps filteredProgramDropdown, so this notification redraws the changed
        // contents.
        arrayAdapter.notifyDataSetChanged()
        programSpinner.setSelection(0)
    }

    fun filterHeaderViewClicked(view: View) {
        // Toggles the filter panel between shown and hidden.
        this.findViewById<LinearLayout>(R.id.pickerLayout).setHidden(!this.findViewById<LinearLayout>(R.id.pickerLayout).isHidden())
    }

    fun searchButtonClicked() {
        val allStr = this.resources.getString(R.string.all)
        // Missing entries are labelled with the "All" string.
        val centreName = UserUtils.centres.elementAtOrNull(selectedCentreIndex)?.name ?: allStr
        val activityName = activityDropdown.elementAtOrNull(selectedActivityIndex)?.name ?: allStr
        val programName = filteredProgramDropdown.elementAtOrNull(selectedProgramIndex)?.name ?: allStr
        val dayOfWeekName = dayOfWeeks.elementAtOrNull(selectedDayOfWeekIndex) ?: allStr
        val startDate = this.findViewById<LabelTextField>(R.id.startDateField).getText()
        val endDate = this.findViewById<LabelTextField>(R.id.endDateField).getText()

        // Validate start/end date
        try {
            // If either text fails to parse, the exception is printed and the search continues
            // without the date check.
            val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
            val startDateValue = dateFormatter.parse(startDate)
            val endDateValue = dateFormatter.parse(endDate)
            // Equal dates are allowed; only a start after the end blocks the search.
            if (startDateValue > endDateValue) {
                DialogUtils.makeAlertDialog(this, R.string.alert_start_date_after_end_date).showSafely(this)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Hide filter popup
        this.findViewById<LinearLayout>(R.id.pickerLayout).setHidden(true)
        // Change label
        this.findViewById<TextView>(R.id.centreLabel).text = this.resources.getString(R.string.centre) + ": " + centreName
        this.findViewById<TextView>(R.id.programLabel).text = this.resources.getString(R.string.program) + ": " + programName
        this.findViewById<TextView>(R.id.activityLabel).text = this.resources.getString(R.string.activity) + ": " + activityName
        this.findViewById<TextView>(R.id.dayOfWeekLabel).text = this.resources.getString(R.string.day_of_week) + ": " + dayOfWeekName
        this.findViewById<TextView>(R.id.dateRangeLabel).text = "From $startDate to $endDate"
        // Does nothing when students are already cached.
        loadStudents()
        loadClassInstances()
    }

    fun bookSessionButtonClicked(view: View, classInstance: ClassInstance) {
        // Opens the details dialog for the chosen class; the view argument is not read.
        SessionDetailsDialog(this, classInstance).showSafely(this)
    }

    fun membershipPackageDetailsButtonClicked(view: View, classInstance: ClassInstance) {
    }
}
