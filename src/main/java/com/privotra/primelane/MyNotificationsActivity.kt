/*
 * Shows the user's notifications in a list that a spinner filters into unread, read or all, and
 * lets the user mark all of them as read. onCreate connects the list to MyNotificationsAdapter and
 * the spinner to invalidateUiAndModel, and loadData runs both on create and on every resume. Each
 * server call replaces allNotifications with the list it returns and then calls
 * invalidateUiAndModel. These calls are the fetch, mark-all, and the adapter's per-row toggle.
 * invalidateUiAndModel rebuilds currentNotifications, which the adapter reads by position for its
 * count and rows.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.MyNotificationsAPI
import com.privotra.primelane.models.MyNotification
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.MaterialSpinnerAdapter

class MyNotificationsActivity: AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * Filter index set from the spinner position: 0 keeps unread, 1 keeps read, 2 keeps
     * everything, matching the when branches in invalidateUiAndModel.
     */
    var currentFilterTypeIndex: Int = 0
    lateinit var adapter: MyNotificationsAdapter
    var notificationFilterTypes = ArrayList<String>()
    var allNotifications = ArrayList<MyNotification>()
    /**
     * Filtered subset of allNotifications that the adapter reads directly, so it is cleared and
     * refilled in place rather than reassigned.
     */
    var currentNotifications = ArrayList<MyNotification>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_notifications)

        this.setupActionBar()
        ViewUtils.setStatusBarColor(this)

        adapter = MyNotificationsAdapter(this)

        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter
        listView.onItemClickListener = this

        // The order here defines the filter indices, so reordering these strings changes which
        // branch of invalidateUiAndModel each choice runs.
        notificationFilterTypes = arrayListOf(
            resources.getString(R.string.unread_notifications),
            resources.getString(R.string.read_notifications),
            resources.getString(R.string.all_notifications)
        )

        val labelSpinner = findViewById<LabelSpinner>(R.id.notificationFilterSpinner)

        labelSpinner.spinner.adapter = MaterialSpinnerAdapter(
            this, labelSpinner.spinner,
            android.R.layout.simple_dropdown_item_1line, notificationFilterTypes
        )

        labelSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // The spinner position is used as the filter index as is, then the list is
                // refiltered at once without a new request.
                currentFilterTypeIndex = p2
                invalidateUiAndModel()
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }

        loadData()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        loadData()
    }

    // region: Action Bar Setup
    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.notifications)
    }
    // end region

    // region: Data Loading

    fun loadData() {
        // When the network check fails, nothing else happens: no progress dialog is shown and no
        // request is sent.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val progressDialog = DialogUtils.showProgressDialogSafely(
            this,
            "",
            "",
            true,
            true
        )

        // UI work is wrapped in runOnUiThread because the callback may not arrive on the main
        // thread and it touches dialogs and views.
        MyNotificationsAPI.fetchMyNotifications(this) { myNotifications, error, errorString ->
            runOnUiThread {
                if (progressDialog != null) progressDialog.cancelSafely()

                // A non-empty error string wins and is shown verbatim; the list is replaced only
                // when there is no string, no error and a list; anything else shows the generic
                // error alert.
                if (errorString.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorString).showSafely(this)
                } else if (error == null && myNotifications != null) {
                    this.allNotifications = myNotifications
                    this.invalidateUiAndModel()
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }

    fun invalidateUiAndModel() {
        // Refiltering from scratch: with filter index 1 and three notifications of which two are
        // read, currentNotifications ends up holding those two.
        currentNotifications.clear()
        allNotifications.forEach { notification ->
            when (currentFilterTypeIndex) {
                0 -> if (!notification.isRead) currentNotifications.add(notification)
                1 -> if (notification.isRead) currentNotifications.add(notification)
                2 -> currentNotifications.add(notification)
            }
        }

        // all() returns true for an empty list, so with nothing matching the checkbox is checked,
        // though the empty branch below hides it.
        val allItemsAreRead = currentNotifications.all{ it.isRead }
        // The listener is set again on every refresh and calls markAllAsReadButtonClicked whatever
        // the checkbox's checked state is.
        findViewById<CheckBox>(R.id.markAllAsReadCheckbox).setOnClickListener {
            markAllAsReadButtonClicked(it!!)
        }
        findViewById<CheckBox>(R.id.markAllAsReadCheckbox).isChecked = allItemsAreRead

        // Called after the refill so the adapter's getCount and fillValues see the new contents of
        // currentNotifications.
        adapter.notifyDataSetChanged()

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

    fun markAllAsReadButtonClicked(view: View) {
        // Same pattern as loadData, but the server marks everything read and sends back the full
        // list, which then goes through the same filter refresh.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val progressDialog = DialogUtils.showProgressDialogSafely(
            this,
            "",
            "",
            true,
            true
        )

        MyNotificationsAPI.markAllNotificationsAsRead(this) { myNotifications, error, errorString ->
            runOnUiThread {
                if (progressDialog != null) progressDialog.cancelSafely()

                if (errorString.isNotEmpty()) {
                    DialogUtils.makeAlertDialog(this, errorString).showSafely(this)
                } else if (error == null && myNotifications != null) {
                    this.allNotifications = myNotifications
                    this.invalidateUiAndModel()
                } else {
                    DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                }
            }
        }
    }

    // endregion


    // region: Adapter Callbacks
    override fun onItemClick(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
        // The position maps straight into currentNotifications because the adapter's count and
        // rows come from that same list.
        val notification = currentNotifications[pos]
    }
    // endregion
}
