/*
 * Binds each row of the notification list to the activity's currentNotifications, reading it by
 * position rather than holding its own copy. Each row shows the type, content and date, with a
 * checkbox reflecting the read state. Tapping the overlay sends the opposite read state to the
 * server, and on success the returned list goes back to the activity to be refiltered and redrawn.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.privotra.activeworld_dev.api.MyNotificationsAPI
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class MyNotificationsAdapter(val mActivity: MyNotificationsActivity) : BaseSwipeAdapter() {

	/**
	 * Counts the activity's filtered list, so the count changes only after invalidateUiAndModel
	 * refills that list and calls notifyDataSetChanged.
	 */
	override fun getCount(): Int {
		return mActivity.currentNotifications.size
	}

	/**
	 * Returns null for every position, so callers must read currentNotifications directly.
	 */
	override fun getItem(position: Int): Any? {
		return null
	}

	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun getSwipeLayoutResourceId(position: Int): Int {
		return R.id.swipe
	}

	override fun generateView(position: Int, parent: ViewGroup): View {
		// Inflated without a parent, and swiping is turned off on every row, so the swipe layout
		// never opens.
		val v = LayoutInflater.from(mActivity).inflate(R.layout.notification_item_view, null)
		val swipeLayout = v.findViewById<View>(getSwipeLayoutResourceId(position)) as SwipeLayout
		swipeLayout.isSwipeEnabled = false

		return v
	}

	override fun fillValues(position: Int, convertView: View) {
		// Closes any open swipe items before the reused view is bound.
		closeAllItems()

		val notification = mActivity.currentNotifications[position]

		val typeLabel = convertView.findViewById<TextView>(R.id.typeLabel)
		val contentLabel = convertView.findViewById<TextView>(R.id.contentLabel)
		val dateTimeLabel = convertView.findViewById<TextView>(R.id.dateTimeLabel)
		val markAsReadCheckbox = convertView.findViewById<CheckBox>(R.id.markAsReadCheckbox)
		// Taps are handled on this overlay view; the checkbox itself only displays
		// notification.isRead.
		val markAsReadCheckboxOverlay = convertView.findViewById<View>(R.id.markAsReadCheckboxOverlay)

		typeLabel.text = notification.type
		contentLabel.text = notification.content
		dateTimeLabel.text = notification.createdAtString
		markAsReadCheckbox.isChecked = notification.isRead

		markAsReadCheckboxOverlay.setOnClickListener {
			if (!NetworkUtils.isNetworkAvailable(mActivity, true)) {
				return@setOnClickListener
			}

			// Derived from the notification captured at bind time: a read item is sent as unread
			// and an unread one as read.
			val newReadStatus = !notification.isRead

			var progressDialog =
				DialogUtils.showProgressDialogSafely(mActivity, "", "", true, true)
			// On success, the returned list replaces the activity's allNotifications and
			// invalidateUiAndModel rebinds every row; error handling matches the activity's.
			MyNotificationsAPI.markNotificationAsRead(
				mActivity,
				notification,
				newReadStatus
			) { succeededNotifications, error, errorMsg ->
				mActivity.runOnUiThread {
					progressDialog?.cancelSafely()

					if (errorMsg.isNullOrEmpty()) {
						if (error == null && succeededNotifications != null) {
							mActivity.allNotifications = succeededNotifications

							mActivity.invalidateUiAndModel()
						} else {
							DialogUtils.makeAlertDialog(mActivity, R.string.alert_error_occurred).showSafely(mActivity)
						}
					} else {
						DialogUtils.makeAlertDialog(mActivity, errorMsg).showSafely(mActivity)
					}
				}
			}
		}
	}
}
