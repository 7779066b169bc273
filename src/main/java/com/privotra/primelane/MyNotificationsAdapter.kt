/*
 * Supplies swipeable rows for MyNotificationsActivity, reading everything from the activity's
 * currentNotifications. generateView inflates a row, and fillValues binds the type, content,
 * creation time and read state. fillValues also sets a tap handler on an overlay view that asks
 * the server to flip that notification's read state. The returned list goes into the activity's
 * allNotifications and then through invalidateUiAndModel, which refilters and calls
 * notifyDataSetChanged on this adapter.
 */
package com.privotra.primelane

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.privotra.primelane.api.MyNotificationsAPI
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

class MyNotificationsAdapter(val mActivity: MyNotificationsActivity): BaseSwipeAdapter() {

    /**
     * BaseSwipeAdapter finds each row's SwipeLayout by this id, which is the same for every
     * position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun generateView(position: Int, parent: ViewGroup): View {
        val v = LayoutInflater.from(mActivity).inflate(R.layout.notification_item_view, null)

        val swipeLayout = v.findViewById<SwipeLayout>(getSwipeLayoutResourceId(position))
        swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {
            }
        })

        val notification = mActivity.currentNotifications[position]

        return v
    }

    override fun fillValues(position: Int, convertView: View) {
        // Open rows are closed before binding, so no row stays swiped open while rows are rebound
        // after a data change.
        closeAllItems()

        val cell = convertView
        // The position indexes the activity's filtered list, whose size getCount reports.
        val notification = mActivity.currentNotifications[position]

        val typeTv = cell.findViewById<TextView>(R.id.typeLabel)
        val contentTv = cell.findViewById<TextView>(R.id.contentLabel)
        val createdAtTv = cell.findViewById<TextView>(R.id.createdAtLabel)
        val isReadCB = cell.findViewById<CheckBox>(R.id.markAsReadCheckbox)
        val isReadCBOverlay = cell.findViewById<View>(R.id.markAsReadCheckboxOverlay)

        notification.let {
            typeTv.text = it.type
            contentTv.text = it.content
            createdAtTv.text = it.createdAtString
            isReadCB.isChecked = it.isRead
            // The read checkbox itself only takes its value from it.isRead at bind time; a tap on
            // the overlay changes it only after the server's list comes back and the rows are
            // rebound.
            isReadCBOverlay.setOnClickListener { view ->
                if (!NetworkUtils.isNetworkAvailable(mActivity, true)) return@setOnClickListener

                // Toggle the current read state
                val isRead = !it.isRead

                val progressDialog = DialogUtils.showProgressDialogSafely(
                    mActivity,
                    "",
                    "",
                    true,
                    true
                )

                // The notification captured at bind time is sent with the negated flag: a read
                // notification is sent false, which marks it unread.
                MyNotificationsAPI.markNotificationAsRead(mActivity, it, isRead) { myNotifications, error, errorString ->
                    mActivity.runOnUiThread {
                        if (progressDialog != null) progressDialog.cancelSafely()

                        // Same priority as in the activity: error string first, then a successful
                        // list, otherwise the generic alert.
                        if (errorString.isNotEmpty()) {
                            DialogUtils.makeAlertDialog(mActivity, errorString).showSafely(mActivity)
                        } else if (error == null && myNotifications != null) {
                            mActivity.allNotifications = myNotifications
                            mActivity.invalidateUiAndModel()
                        } else {
                            DialogUtils.makeAlertDialog(mActivity, R.string.alert_error_occurred).showSafely(mActivity)
                        }
                    }
                }
            }
        }
    }

    override fun getCount(): Int {
        // The count follows the activity's filtered list, so that list must be refilled before
        // notifyDataSetChanged runs.
        return mActivity.currentNotifications.size
    }

    override fun getItem(position: Int): Any? {
        // Returns null for every position; rows are bound from currentNotifications instead of
        // through this method.
        return null
    }

    override fun getItemId(position: Int): Long {
        // Ids are list positions, so the same notification can get a different id after
        // refiltering.
        return position.toLong()
    }
}
