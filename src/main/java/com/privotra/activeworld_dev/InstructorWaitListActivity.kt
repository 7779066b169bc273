/*
 * Lets an instructor filter class waitlists by centre, activity, program and level, show the
 * matching entries in a list, and remove one. onCreate binds the list adapter and search button,
 * then loadData fetches the dropdown options, fills four lists that each start with an empty
 * entry, and binds them to spinners through setupPickers. If the default centre is found, it runs
 * fetchWaitLists straight away. Spinner picks write the four selected index fields, whose setters
 * re-check whether the search button is enabled. Removal goes from the details dialog through a
 * confirm dialog to removeWaitlist, which refetches on success; every API callback switches to the
 * UI thread before touching lists or views.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.ClassWaitListAPI
import com.privotra.activeworld_dev.api.InstructorWaitListAPI
import com.privotra.activeworld_dev.dialogs.WaitlistDetailsDialog
import com.privotra.activeworld_dev.dialogs.WaitlistDetailsDialogListener
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.models.WaitList
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

/**
 * Implements WaitlistDetailsDialogListener so a details dialog opened here can call back into
 * removeWaitlistButtonClicked.
 */
class InstructorWaitListActivity : AppCompatActivity(), WaitlistDetailsDialogListener {
    /**
     * Index into centres, where 0 is the leading empty entry. The initializer does not run the
     * setter, so invalidateSearchButton is only reached after onCreate has set the content view
     * and a spinner or loadData assigns a value.
     */
    var selectedCentreIndex = 0
        set(value) {
            field = value
            invalidateSearchButton()
        }
    var selectedActivityIndex = 0
        set(value) {
            field = value
            invalidateSearchButton()
        }
    var selectedProgramIndex = 0
        set(value) {
            field = value
            invalidateSearchButton()
        }
    var selectedLevelIndex = 0
        set(value) {
            field = value
            invalidateSearchButton()
        }
    val centres = arrayListOf<Centre>()
    val activities = arrayListOf<ActivityDropdown>()
    val programs = arrayListOf<ProgramDropdown>()
    val levels = arrayListOf<LevelDropdown>()
    /**
     * Filled in place by fetchWaitLists (clear then addAll) and read by the list adapter built in
     * onCreate; invalidateUiAndModel uses its emptiness to toggle the placeholder.
     */
    var waitlists = arrayListOf<WaitList>()
    /**
     * Assigned in onCreate before loadData runs, so callbacks that reach invalidateUiAndModel
     * always find it initialised.
     */
    lateinit var adapter: InstructorWaitListsAdapter
    /**
     * Holds the default centre returned with the dropdown data; loadData picks the initial spinner
     * selection from the callback value, not from this field.
     */
    var defaultCentre: Centre? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_wait_list)
        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // The adapter and list are wired before loadData so that any later fetch only has to
        // notify the adapter.
        adapter = InstructorWaitListsAdapter(this, waitlists)
        this.findViewById<ListView>(R.id.listView).adapter = adapter

        this.findViewById<RoundThemeButton>(R.id.searchButton).setOnClickListener { searchButtonClicked() }

        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume as well as in onCreate, so the colour is restored when
        // returning from another screen.
        ViewUtils.setStatusBarColor(this)
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.class_waitlist)
    }

    /**
     * For each of the four spinners, whether an adapter is already attached decides the path. On
     * the first call it installs a MaterialSpinnerAdapter over the matching list and a listener
     * that writes the matching selected index. On later calls it only notifies the existing
     * adapter that its list changed and reapplies the stored index.
     */
    fun setupPickers() {
        if(this.findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter == null) {
            this.findViewById<LabelSpinner>(R.id.programSpinner).text = ""
            this.findViewById<LabelSpinner>(R.id.programSpinner).setWillAvoidFirstCall(true)
            val adapter =
                MaterialSpinnerAdapter(this, this.findViewById<LabelSpinner>(R.id.programSpinner).spinner, android.R.layout.simple_dropdown_item_1line, programs)
            this.findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter = adapter
            this.findViewById<LabelSpinner>(R.id.programSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    selectedProgramIndex = position
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            })
        }
        else {
            // The cast to ArrayAdapter assumes the adapter installed on the first call, which is
            // the only adapter this class sets on the spinner.
            val adapter =
                (this.findViewById<LabelSpinner>(R.id.programSpinner).spinner.adapter as ArrayAdapter<*>)
            adapter.notifyDataSetChanged()
            this.findViewById<LabelSpinner>(R.id.programSpinner).spinner.setSelection(selectedProgramIndex)
        }
        if(this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter == null) {
            this.findViewById<LabelSpinner>(R.id.centreSpinner).text = ""
            this.findViewById<LabelSpinner>(R.id.centreSpinner).setWillAvoidFirstCall(true)
            val adapter = MaterialSpinnerAdapter(
                this,
                this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                centres
            )
            this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter = adapter
            this.findViewById<LabelSpinner>(R.id.centreSpinner).setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    selectedCentreIndex = position
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            })
        }
        else {
            val adapter =
                (this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter as ArrayAdapter<*>)
            adapter.notifyDataSetChanged()
            this.findViewById<LabelSpinner>(R.id.centreSpinner).spinner.setSelection(selectedCentreIndex)
        }
        if(this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter == null) {
            this.findViewById<LabelSpinner>(R.id.activitySpinner).text = ""
            this.findViewById<LabelSpinner>(R.id.activitySpinner).setWillAvoidFirstCall(true)
            val adapter = MaterialSpinnerAdapter(
                this,
                this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                activities
            )
            this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter = adapter
            this.findViewById<LabelSpinner>(R.id.activitySpinner).setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    selectedActivityIndex = position
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            })
        }
        else {
            val adapter =
                (this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.adapter as ArrayAdapter<*>)
            adapter.notifyDataSetChanged()
            this.findViewById<LabelSpinner>(R.id.activitySpinner).spinner.setSelection(selectedActivityIndex)
        }
        if(this.findViewById<LabelSpinner>(R.id.levelSpinner).spinner.adapter == null) {
            this.findViewById<LabelSpinner>(R.id.levelSpinner).text = ""
            this.findViewById<LabelSpinner>(R.id.levelSpinner).setWillAvoidFirstCall(true)
            val adapter = MaterialSpinnerAdapter(
                this,
                this.findViewById<LabelSpinner>(R.id.levelSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                levels
            )
            this.findViewById<LabelSpinner>(R.id.levelSpinner).spinner.adapter = adapter
            this.findViewById<LabelSpinner>(R.id.levelSpinner).setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    selectedLevelIndex = position
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            })
        }
        else {
            val adapter =
                (this.findViewById<LabelSpinner>(R.id.levelSpinner).spinner.adapter as ArrayAdapter<*>)
            adapter.notifyDataSetChanged()
            this.findViewById<LabelSpinner>(R.id.levelSpinner).spinner.setSelection(selectedLevelIndex)
        }
    }

    fun loadData() {
        // When offline it returns before any request, so the spinners stay without adapters and
        // the search button keeps its layout state.
        if(!NetworkUtils.isNetworkAvailable(this, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        InstructorWaitListAPI.fetchDropdownData(this) { centreDefault, fetchedCentres, fetchedPrograms, fetchedActivities, fetchedLevels, error, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                // The message check and the error check are independent, so both alerts can
                // appear, and the lists below are refilled from the callback values even after an
                // error.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
                if (error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
                this.defaultCentre = centreDefault
                // Each list starts with an empty entry that stands for "no filter"
                this.centres.clear()
                this.centres.add(Centre())
                this.centres.addAll(fetchedCentres)
                this.activities.clear()
                this.activities.add(ActivityDropdown())
                this.activities.addAll(fetchedActivities)
                this.programs.clear()
                this.programs.add(ProgramDropdown())
                this.programs.addAll(fetchedPrograms)
                this.levels.clear()
                this.levels.add(LevelDropdown())
                this.levels.addAll(fetchedLevels)
                // Called only after all four lists are refilled, so new adapters are built over
                // the full data and existing ones are notified of it.
                this.setupPickers()
                // The result is -1 when centreDefault is null or no centre matches its id.
                // Example: fetched centres A (id 5) and B (id 9) with a default of id 9 become
                // [empty, A, B], giving index 2.
                val defaultCentreIndex = this.centres.indexOfFirst { centre ->
                    centreDefault != null && centre.id == centreDefault.id
                }
                if(defaultCentreIndex > -1) {
                    this.selectedCentreIndex = defaultCentreIndex
                    // The spinner is moved as well as the field, so the visible choice matches the
                    // filter that fetchWaitLists is about to use.
                    this.findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(this.selectedCentreIndex)
                    this.fetchWaitLists()
                }
                else {
                    // With no default centre nothing is fetched; this only refreshes the list and
                    // sets the placeholder from the current waitlists.
                    this.invalidateUiAndModel()
                }
            }
        }
    }

    fun fetchWaitLists() {
        // getOrNull covers an index past the end of a list, and a missing entry or id falls back
        // to 0, which counts as no filter for that field.
        val centreId = this.centres.getOrNull(this.selectedCentreIndex)?.id ?: 0
        val activityId = this.activities.getOrNull(this.selectedActivityIndex)?.id ?: 0
        val programId = this.programs.getOrNull(this.selectedProgramIndex)?.id ?: 0
        val levelId = this.levels.getOrNull(this.selectedLevelIndex)?.id ?: 0
        // If every filter id is below 1, it returns without a request or progress dialog, leaving
        // the list unchanged.
        if(centreId < 1 && activityId < 1 && programId < 1 && levelId < 1) return
        if(!NetworkUtils.isNetworkAvailable(this, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        InstructorWaitListAPI.fetchWaitingClasses(this, centreId, activityId, programId, levelId) {
                fetchedWaitlists, error, errorMessage ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                }
                if (error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
                // The list is replaced whether or not an error was reported, so it shows exactly
                // what the callback delivered.
                this.waitlists.clear()
                this.waitlists.addAll(fetchedWaitlists)
                this.invalidateUiAndModel()
            }
        }
    }

    fun invalidateUiAndModel() {
        this.adapter.notifyDataSetChanged()
        // INVISIBLE rather than GONE keeps the placeholder's space in the layout when results
        // exist.
        if(this.waitlists.isEmpty()) {
            this.findViewById<LinearLayout>(R.id.noWaitlistPlaceholderLayout).visibility = View.VISIBLE
        }
        else {
            this.findViewById<LinearLayout>(R.id.noWaitlistPlaceholderLayout).visibility = View.INVISIBLE
        }
    }

    fun invalidateSearchButton() {
        // The button is disabled only while all four indices are 0, the leading empty entries.
        // Example: centre index 2 with the rest at 0 enables it. This tests indices, while
        // fetchWaitLists tests the ids behind them.
        val disableButton = this.selectedCentreIndex < 1 && this.selectedActivityIndex < 1 && this.selectedProgramIndex < 1
                && this.selectedLevelIndex < 1
        this.findViewById<RoundThemeButton>(R.id.searchButton).isEnabled = !disableButton
    }

    fun removeWaitlist(waitlist: WaitList) {
        if(!NetworkUtils.isNetworkAvailable(this, true)) return
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // On either kind of error it shows one alert and returns early, so the list is refetched
        // only after a successful delete, using the current filters.
        ClassWaitListAPI.deleteWaitList(this, waitlist, false) { _, error, errMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                if(errMsg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errMsg).showSafely(this)
                    return@runOnUiThread
                }
                if(error != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }
                this.fetchWaitLists()
            }
        }
    }

    fun searchButtonClicked() {
        this.fetchWaitLists()
    }

    /**
     * Registers this activity as the dialog's listener so that the dialog's remove action reaches
     * removeWaitlistButtonClicked.
     */
    fun detailsButtonClicked(view: View, waitlist: WaitList) {
        val dialog = WaitlistDetailsDialog(this, waitlist)
        dialog.setListener(this)
        dialog.showSafely(this)
    }

    /**
     * Asks for confirmation naming the student and level; only the positive action calls
     * removeWaitlist, so dismissing the dialog leaves the waitlist untouched.
     */
    override fun removeWaitlistButtonClicked(view: View, waitlist: WaitList) {
        DialogUtils.makeConfirmDialog(
            this,
            "Are you sure you want to remove ${waitlist.studentName} from the Waitlist for ${waitlist.levelName}?",
            "Remove Waiting Class",
            { _, _ ->
                this.removeWaitlist(waitlist)
            }).showSafely(this)
    }

}
