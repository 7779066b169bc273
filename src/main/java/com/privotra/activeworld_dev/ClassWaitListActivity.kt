/*
 * Shows the user's class or session waitlist entries, chosen by a boolean intent extra, in a list
 * that four pickers narrow by student, centre, activity and level. Each onResume fetches entries
 * through ClassWaitListAPI. The callback rebuilds each picker's sorted, de-duplicated names with
 * "All" at index 0, refills the shared lists in place, restores the pickers and filters again. The
 * list adapter is bound once to filteredWaitlists, so every update changes that same list and then
 * calls invalidateUiAndModel. Removing an entry asks for confirmation, calls the delete API and,
 * on success, reloads everything.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.ClassWaitListAPI
import com.privotra.activeworld_dev.models.WaitList
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_class_wait_list.*
import java.util.TreeSet

class ClassWaitListActivity : AppCompatActivity() {

    /**
     * Read from the intent in onCreate. It picks the action bar title and is passed to both API
     * calls.
     */
    var isSession: Boolean = false
    lateinit var adapter: ClassWaitListsAdapter
    /**
     * Each index is a position in the matching names list, where 0 is "All". The indices are kept
     * across reloads by position, not by name, and filterClasses ignores 0 or any index past the
     * list's end.
     */
    var selectedStudentIndex = 0
    var selectedCentreIndex = 0
    var selectedActivityIndex = 0
    var selectedLevelIndex = 0

    /**
     * These lists are handed by reference to the spinner adapters, so they are only cleared and
     * refilled, never reassigned.
     */
    val studentNames = arrayListOf<String>()
    val centreNames = arrayListOf<String>()
    val activityNames = arrayListOf<String>()
    val levelNames = arrayListOf<String>()
    /**
     * waitlists holds the full fetched set. filteredWaitlists is the exact list object the list
     * adapter was built with.
     */
    var waitlists = arrayListOf<WaitList>()
    var filteredWaitlists = arrayListOf<WaitList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_wait_list)
        ViewUtils.applyEdgeToEdgeInsets(this)
        isSession = intent.getBooleanExtra(EXTRA_IS_SESSION, false)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)
        // The adapter keeps this list object, so replacing the field later would leave the adapter
        // showing stale data.
        adapter = ClassWaitListsAdapter(this, filteredWaitlists)
        listView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        // Runs on every return to the foreground, including the first one right after onCreate.
        loadData()
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, if (isSession) R.string.my_session_waitlist else R.string.my_class_waitlist)
    }

    /**
     * The first call finds no adapter and builds each picker with its listener. Later calls only
     * notify the existing adapter of new names and reapply the stored selection.
     */
    fun setupPickers() {

        // student picker
        if (studentSpinner.spinner.adapter == null) {
            studentSpinner.text = "All"
            studentSpinner.willAvoidFirstCall = true
            studentSpinner.spinner.adapter = MaterialSpinnerAdapter(this, studentSpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line, studentNames)
            studentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                // The listener stores the position and filters at once, so a picker change updates
                // the list without a reload.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedStudentIndex = position
                    filterClasses()
                }
            }

        } else {
            (studentSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            // Setting the selection after the names changed may fire onItemSelected, which runs
            // filterClasses again with the same index.
            studentSpinner.spinner.setSelection(selectedStudentIndex)
        }

        // centre picker
        if (centreSpinner.spinner.adapter == null) {
            centreSpinner.text = "All"
            centreSpinner.willAvoidFirstCall = true
            centreSpinner.spinner.adapter = MaterialSpinnerAdapter(this, centreSpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line, centreNames)
            centreSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedCentreIndex = position
                    filterClasses()
                }
            }

        } else {
            (centreSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            centreSpinner.spinner.setSelection(selectedCentreIndex)
        }

        // activity picker
        if (activitySpinner.spinner.adapter == null) {
            activitySpinner.text = "All"
            activitySpinner.willAvoidFirstCall = true
            activitySpinner.spinner.adapter = MaterialSpinnerAdapter(this, activitySpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line, activityNames)
            activitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedActivityIndex = position
                    filterClasses()
                }
            }

        } else {
            (activitySpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            activitySpinner.spinner.setSelection(selectedActivityIndex)
        }

        // level picker
        if (levelSpinner.spinner.adapter == null) {
            levelSpinner.text = "All"
            levelSpinner.willAvoidFirstCall = true
            levelSpinner.spinner.adapter = MaterialSpinnerAdapter(this, levelSpinner.spinner,
                    android.R.layout.simple_dropdown_item_1line, levelNames)
            levelSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedLevelIndex = position
                    filterClasses()
                }
            }

        } else {
            (levelSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            levelSpinner.spinner.setSelection(selectedLevelIndex)
        }

    }

    /**
     * Returns without a request when no network is found. The progress dialog is cancelled first
     * thing in the callback, whatever the outcome.
     */
    fun loadData() {
        if(!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        ClassWaitListAPI.fetchWaitingClasses(this, isSession) { waitlists, e, errMsg ->
            runOnUiThread {
                dialog?.cancelSafely()
                // A non-empty server message takes precedence and is shown as is. Otherwise any
                // exception gets the generic alert. Either way the previous data stays on screen.
                if (errMsg.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errMsg).showSafely(this)
                    return@runOnUiThread
                } else if (e != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }

                // update filter values
                val studentSet = TreeSet<String>()
                val centreSet = TreeSet<String>()
                val activitySet = TreeSet<String>()
                val levelSet = TreeSet<String>()
                waitlists.forEach {
                    studentSet.add(it.studentName)
                    centreSet.add(it.centreName)
                    activitySet.add(it.activityName)
                    levelSet.add(it.levelName)
                }

                with (studentNames) {
                    clear()
                    add("All")
                    addAll(studentSet)
                }
                with (centreNames) {
                    clear()
                    add("All")
                    addAll(centreSet)
                }
                with (activityNames) {
                    clear()
                    add("All")
                    addAll(activitySet)
                }
                with (levelNames) {
                    clear()
                    add("All")
                    addAll(levelSet)
                }

                // The callback parameter shadows the field, so this. is required here. Both lists
                // are cleared and refilled in place, never replaced, and the stored picker
                // selections are applied again by filterClasses once the pickers are restored.
                this.waitlists.clear()
                this.waitlists.addAll(waitlists)
                this.filteredWaitlists.clear()
                this.filteredWaitlists.addAll(waitlists)
                // Pickers are restored before filtering, so filterClasses reads the stored indices
                // against the new names lists.
                setupPickers()
                filterClasses()

                invalidateUiAndModel()

            }
        }
    }

    /**
     * Notifies the adapter and shows the placeholder only when nothing passes the filters.
     * INVISIBLE hides the placeholder but keeps its layout space.
     */
    fun invalidateUiAndModel() {
        adapter.notifyDataSetChanged()
        if (filteredWaitlists.isEmpty()) {
            noWaitlistPlaceholderLayout.visibility = View.VISIBLE
        }
        else {
            noWaitlistPlaceholderLayout.visibility = View.INVISIBLE

        }

    }

    /**
     * Starts from a copy of all entries and applies each active picker in turn, so the filters
     * combine with AND. For example, with centreNames ["All", "East", "North"] and index 2, only
     * "North" entries remain, and a level choice narrows them further.
     */
    fun filterClasses() {
        // This local shadows the field, so it is built up separately and only copied into the
        // adapter's list at the end.
        var filteredWaitlists = arrayListOf<WaitList>()
        filteredWaitlists.addAll(waitlists)
        if (selectedStudentIndex > 0 && selectedStudentIndex < studentNames.size) {
            val studentName = studentNames[selectedStudentIndex]
            filteredWaitlists = ArrayList(filteredWaitlists.filter { it.studentName == studentName })
        }
        if (selectedCentreIndex > 0 && selectedCentreIndex < centreNames.size) {
            val centreName = centreNames[selectedCentreIndex]
            filteredWaitlists = ArrayList(filteredWaitlists.filter { it.centreName == centreName })
        }
        if (selectedActivityIndex > 0 && selectedActivityIndex < activityNames.size) {
            val activityName = activityNames[selectedActivityIndex]
            filteredWaitlists = ArrayList(filteredWaitlists.filter { it.activityName == activityName })
        }
        if (selectedLevelIndex > 0 && selectedLevelIndex < levelNames.size) {
            val levelName = levelNames[selectedLevelIndex]
            filteredWaitlists = ArrayList(filteredWaitlists.filter { it.levelName == levelName })
        }

        // Copied into the field's list in place so the bound adapter sees the result.
        this.filteredWaitlists.clear()
        this.filteredWaitlists.addAll(filteredWaitlists)
        invalidateUiAndModel()
    }

    /**
     * Checks the network and shows a progress dialog like loadData. On success the whole list is
     * fetched again through loadData instead of removing the entry locally, which also rebuilds
     * the picker names.
     */
    fun removeWaitlist(waitlist: WaitList) {
        if(!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }
        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        ClassWaitListAPI.deleteWaitList(this, waitlist, isSession) { waitlists, e, errorMessage ->
            runOnUiThread {
                dialog?.cancelSafely()
                // As in loadData, a server message wins over the exception, and no reload happens
                // on failure.
                if (errorMessage.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                } else if (e != null) {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                } else {
                    loadData()
                }
            }
        }
    }

    /**
     * Removal only starts from the confirm button's callback. The prompt names the entry's student
     * and level.
     */
    fun removeWaitlistButtonClicked(view: View, waitlist: WaitList) {
        DialogUtils.makeConfirmDialog(this,
            "Are you sure you want to remove ${waitlist.studentName} from the Waitlist for ${waitlist.levelName}?",
                "Remove Waiting Class") { dialogInterface, i ->
            removeWaitlist(waitlist)
        }.showSafely(this)
    }

    companion object {
        /**
         * Intent key for the boolean that selects session waitlists. If it is missing, the extra
         * reads as false and the class waitlist is shown.
         */
        val EXTRA_IS_SESSION = "EXTRA_IS_SESSION"
    }

}
