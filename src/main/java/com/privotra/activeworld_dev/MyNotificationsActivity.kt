/*
 * Shows the user's notifications in a list, filtered by a spinner into unread, read or all, and
 * lets the user mark all of them as read. Data comes from MyNotificationsAPI into
 * allNotifications. invalidateUiAndModel then rebuilds currentNotifications from the spinner
 * index, syncs the mark-all checkbox and placeholder, and notifies MyNotificationsAdapter, which
 * reads currentNotifications directly. Every successful server call, including the per-row toggles
 * sent by the adapter, replaces allNotifications with the returned list and reruns
 * invalidateUiAndModel on the UI thread.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.MyNotificationsAPI
import com.privotra.activeworld_dev.models.MyNotification
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class MyNotificationsActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * Assigned in onCreate before loadData runs, because invalidateUiAndModel calls
     * notifyDataSetChanged on it.
     */
    lateinit var adapter: MyNotificationsAdapter
    /**
     * Position selected in the filter spinner; 0, 1 and 2 follow the order of
     * notificationFilterTypes (unread, read, all).
     */
    var currentFilterTypeIndex = 0
    var notificationFilterTypes = ArrayList<String>()
    /**
     * Full list last returned by the server; successful API callbacks, including the adapter's,
     * replace it wholesale rather than editing it.
     */
    var allNotifications = ArrayList<MyNotification>()
    /**
     * Filtered view of allNotifications that the adapter counts and indexes; invalidateUiAndModel
     * clears and refills this same list object.
     */
    var currentNotifications = ArrayList<MyNotification>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_notifications)

        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        adapter = MyNotificationsAdapter(this)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter
        listView.onItemClickListener = this

        // The order of these labels fixes what each currentFilterTypeIndex value means in
        // invalidateUiAndModel.
        notificationFilterTypes = arrayListOf(
            resources.getString(R.string.unread_notifications),
            resources.getString(R.string.read_notifications),
            resources.getString(R.string.all_notifications)
        )

        findViewById<LabelSpinner>(R.id.notificationFilterSpinner).spinner.adapter =
            MaterialSpinnerAdapter(
                this,
                findViewById<LabelSpinner>(R.id.notificationFilterSpinner).spinner,
                android.R.layout.simple_dropdown_item_1line,
                notificationFilterTypes
            )

        findViewById<LabelSpinner>(R.id.notificationFilterSpinner).setOnItemSelectedListener(
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    // Changing the filter only refilters the cached list; it makes no new request.
                    currentFilterTypeIndex = position
                    invalidateUiAndModel()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })

        loadData()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        // Fetching again here refreshes the list whenever the screen returns to the foreground; on
        // first start, both onCreate and onResume call loadData.
        loadData()
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.notifications)
    }

    fun loadData() {
        // With no network it returns before any request, and the current list stays as it is.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        val progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // The callback updates views, so its work is posted to the UI thread, and the progress
        // dialog is cancelled first whatever the outcome.
        MyNotificationsAPI.fetchMyNotifications(this) { succeededNotifications, error, errorMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty errorMsg takes priority and is shown as given; otherwise a null
                // error with a non-null list counts as success, and any other combination gets the
                // generic error alert.
                if (errorMsg.isNullOrEmpty()) {
                    if (error == null && succeededNotifications != null) {
                        allNotifications = succeededNotifications

                        invalidateUiAndModel()
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMsg).showSafely(this)
                }
            }
        }
    }

    /**
     * Rebuilds the derived state from allNotifications and the filter index; it can be rerun at
     * any time because it starts by clearing currentNotifications.
     */
    fun invalidateUiAndModel() {
        currentNotifications.clear()
        for (notification in allNotifications) {
            // An index outside 0 to 2 matches no branch and leaves the list empty; for example,
            // with three notifications of which one is unread, index 0 yields one row and index 1
            // yields two.
            when (currentFilterTypeIndex) {
                0 -> {
                    if (!notification.isRead) {
                        currentNotifications.add(notification)
                    }
                }

                1 -> {
                    if (notification.isRead) {
                        currentNotifications.add(notification)
                    }
                }

                2 -> {
                    currentNotifications.add(notification)
                }
            }
        }

        // Starts true, so an empty filtered list leaves the box checked, though the box is hidden
        // in that case below; with the read filter (index 1) the result is always true.
        var allNotificationsAreRead = true
        for (i in 0 until currentNotifications.size) {
            if (currentNotifications[i].isRead == false) {
                allNotificationsAreRead = false
                break
            }
        }

        // Clicking the checkbox always requests mark-all-as-read whatever its checked state; the
        // next run of this method resets the shown state from the returned data.
        findViewById<CheckBox>(R.id.markAllAsReadCheckbox).setOnClickListener {
            markAllAsReadButtonClicked(it)
        }
        findViewById<CheckBox>(R.id.markAllAsReadCheckbox).isChecked = allNotificationsAreRead

        // Comes after the refill so that the adapter's getCount and fillValues see the new list.
        adapter.notifyDataSetChanged()

        // The placeholder replaces the mark-all controls when the filter leaves nothing; INVISIBLE
        // keeps their layout space.
        if (currentNotifications.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.markAllAsReadLabel).visibility = View.INVISIBLE
            findViewById<CheckBox>(R.id.markAllAsReadCheckbox).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.markAllAsReadLabel).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.markAllAsReadCheckbox).visibility = View.VISIBLE
        }
    }

    /**
     * Uses the same request flow and result handling as loadData, but the server call marks every
     * notification read and its returned list replaces allNotifications.
     */
    fun markAllAsReadButtonClicked(view: View) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        var progressDialog =
            DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        MyNotificationsAPI.markAllNotificationsAsRead(this) { succeededNotifications, error, errorMsg ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (errorMsg.isNullOrEmpty()) {
                    if (error == null && succeededNotifications != null) {
                        allNotifications = succeededNotifications

                        invalidateUiAndModel()
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, errorMsg).showSafely(this)
                }
            }
        }
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        val notification = currentNotifications[pos]
    }
}
