package com.privotra.activeworld_dev

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.GenericAttendanceAPI
import com.privotra.activeworld_dev.models.StaffDropdown
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.hideKeyboard
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

/**
 * The search staff screen
 */
class SearchStaffActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * The list adapter for displaying the staff
     */
    private lateinit var adapter: SearchStaffAdapter

    /**
     * Flags if the app is in the process of fetching staffs
     */
    var isFetching = false

    /**
     * The staff list
     */
    private val staffs = ArrayList<StaffDropdown>()

    /**
     * Shared by every instance and must be set before this screen opens for a pick to be reported;
     * it is cleared only after a list item is picked.
     */
    companion object {
        /**
         * The current listener
         */
        var listener: SearchStaffListener? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_staff)

        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()

        // Setup the staff list view
        adapter = SearchStaffAdapter(this, staffs)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter
        findViewById<ListView>(R.id.listView).setOnItemClickListener(this)

        val field = findViewById<LabelTextField>(R.id.searchStaffField)

        // Listen for key presses and search the staff as the user types their input
        field.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimmed so that spaces do not count toward the three-character minimum.
                val searchText = findViewById<LabelTextField>(R.id.searchStaffField).editText.text.toString().trim()
                searchStaff(searchText)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })

        // Clears the search field
        findViewById<RoundThemeButton>(R.id.clearTextButton).setOnClickListener {
            clearTextButtonClicked()
        }

        // Clears the selected staff
        findViewById<RoundThemeButton>(R.id.clearSelectedStaffButton).setOnClickListener {
            clearSelectedStaffButtonClicked()
        }
    }


    /**
     * Sets up the action bar
     */
    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.search_staff)
    }


    /**
     * Searches the staff as the user types their input
     */
    fun searchStaff(text: String) {
        // Fewer than three characters never searches and leaves the current results shown, so "ab"
        // keeps the list from "abc".
        if (text.length < 3) return
        // Typing during a request is dropped, not queued, so the list can match an earlier text
        // until the next change.
        if (isFetching) return
        isFetching = true

        // Fetches the staff
        GenericAttendanceAPI.searchStaff(this, text) { resultStaffs, e, error ->

            runOnUiThread {
                // Reset before the error check so that a failed request does not block later
                // searches.
                isFetching = false

                // On failure the previous results stay.
                if (error.isNotEmpty() || e != null) return@runOnUiThread

                try {
                    // The adapter holds this same list, so it is refilled in place rather than
                    // replaced.
                    staffs.clear()
                    staffs.addAll(resultStaffs)
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Clears the search text field
     */
    fun clearTextButtonClicked() {
        // This fires afterTextChanged, but an empty text never searches, so the list is cleared
        // here.
        findViewById<LabelTextField>(R.id.searchStaffField).editText.setText("")
        staffs.clear()
        adapter.notifyDataSetChanged()
    }


    /**
     * Clears the currently selected staff
     */
    fun clearSelectedStaffButtonClicked() {
        listener?.onStaffSelected(null)
        this.finish()
    }


    /**
     * Responds to the user clicking on a staff in the list
     */
    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        hideKeyboard(this)

        // An out-of-range position reports null, the same as clearing.
        val item = staffs.getOrNull(pos)
        listener?.onStaffSelected(item)

        finish()

        // Cleared after use, so a later opening of this screen reports nothing until a listener is
        // set again.
        listener = null
    }
}
