/*
 * Binds the activity's relatives list to swipeable rows, each with a delete button and an
 * activation toggle. generateView builds a row and wires its delete button once, while fillValues
 * runs on every bind to set the labels, tag the button with the current Relative and attach the
 * toggle listener. Both actions check the network first, show a progress dialog, call
 * MyRelativesAPI, and handle the callback on the UI thread. A delete reloads the activity's data;
 * a status change updates the Relative in place and redraws.
 */
package com.privotra.primelane

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.privotra.primelane.api.MyRelativesAPI
import com.privotra.primelane.models.Relative
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.dismissSafely
import com.privotra.primelane.utils.showSafely

class RelativesAdapter(private val mActivity: MyRelativesActivity) : BaseSwipeAdapter() {

    override fun generateView(position: Int, parent: ViewGroup): View {
        val v = LayoutInflater.from(mActivity).inflate(R.layout.relative_item_view, null)
        val swipeLayout = v
            .findViewById<View>(getSwipeLayoutResourceId(position)) as SwipeLayout

        swipeLayout.addSwipeListener(object : SimpleSwipeListener(){
            override fun onOpen(layout: SwipeLayout) {
            }
        })

        val deleteButton = v.findViewById<Button>(R.id.delete)
        deleteButton.setOnClickListener { button ->
            // Rows are recycled, so use the relative bound to this row in fillValues
            val relative = button.tag as Relative
            val title = mActivity.getString(R.string.delete_relative)
            val message = R.string.confirm_delete_relative
            // The dialog is cancelled before the network check, so when offline the confirm dialog
            // still closes and no request is sent.
            val confirmDialog = DialogUtils.makeConfirmDialog(mActivity, message, title, { dialog, id ->
                dialog.cancel()
                if (!NetworkUtils.isNetworkAvailable(mActivity, true)) {
                    return@makeConfirmDialog
                }
                // The progress dialog may come back null, which is why it is null-checked before
                // dismissal.
                val progressDialog = DialogUtils.showProgressDialogSafely(mActivity, "", "", true, false)
                MyRelativesAPI.deleteRelative(mActivity, relative) { success, err, errMsg ->
                    mActivity.runOnUiThread {
                        if (progressDialog != null) dismissSafely(progressDialog)
                        // A non-empty server message wins over the other results. Success needs
                        // both a null err and a true flag; any other mix shows the generic error.
                        if (errMsg.isNotEmpty()) {
                            showSafely(DialogUtils.makeAlertDialog(mActivity, errMsg), mActivity)
                        } else if (err == null && success) {
                            // The list is reloaded from the activity rather than having the row
                            // removed locally, so getCount and fillValues see the refreshed
                            // relatives.
                            mActivity.loadData()
                        } else {
                            val errString = mActivity.resources.getString(R.string.alert_error_occurred)
                            showSafely(DialogUtils.makeAlertDialog(mActivity, errString), mActivity)
                        }
                    }
                }
            })

            showSafely(confirmDialog, mActivity)
        }
        return v
    }

    override fun fillValues(position: Int, convertView: View) {
        // Collapses any open row on every bind so a recycled view does not appear swiped open for
        // a different relative.
        closeAllItems()
        val relative = mActivity.relatives[position]

        val nameLabel = convertView.findViewById<TextView>(R.id.nameLabel)
        val emailLabel = convertView.findViewById<TextView>(R.id.emailLabel)
        val phoneNumberLabel = convertView.findViewById<TextView>(R.id.phoneNumberLabel)
        val statusLabel = convertView.findViewById<TextView>(R.id.statusLabel)
        val statusCheckbox = convertView.findViewById<CheckBox>(R.id.relativeActivationCheckbox)
        val overlay = convertView.findViewById<View>(R.id.relativeActivationCheckboxOverlay)
        // This tag is the only link from the once-wired delete listener to the relative now shown
        // in the row.
        convertView.findViewById<Button>(R.id.delete).tag = relative

        nameLabel.text = relative.firstName + " " + relative.lastName
        emailLabel.text = relative.email
        phoneNumberLabel.text = relative.phoneNumber
        statusLabel.text = if (relative.isActive) "Active" else "Inactive"
        statusCheckbox.isChecked = relative.isActive

        // Replaced on every bind, so the listener always captures the relative for the current
        // position.
        overlay.setOnClickListener {
            if (!NetworkUtils.isNetworkAvailable(mActivity, true)) {
                return@setOnClickListener
            }

            val progressDialog = DialogUtils.showProgressDialogSafely(mActivity, "", "", true, true)
            // The request asks for the opposite state: an active relative sends false. The
            // checkbox changes only after success, when notifyDataSetChanged re-runs fillValues
            // with the updated isActive.
            val isLocked = relative.isActive
            MyRelativesAPI.changeRelativeStatus(mActivity, relative, !isLocked) { status, err, errMsg ->
                mActivity.runOnUiThread {
                    if (progressDialog != null) cancelSafely(progressDialog)
                    if (errMsg.isNotEmpty()) {
                        showSafely(DialogUtils.makeAlertDialog(mActivity, errMsg), mActivity)
                    } else if (err == null && status != null) {
                        relative.isActive = status.isActive
                        showSafely(DialogUtils.makeAlertDialog(mActivity, R.string.relative_status_changed_success), mActivity)
                        notifyDataSetChanged()
                    } else {
                        showSafely(DialogUtils.makeAlertDialog(mActivity, R.string.alert_error_occurred), mActivity)
                    }
                }
            }
        }
    }

    /**
     * Every row uses the same swipe layout id, whatever its position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun getCount(): Int {
        return mActivity.relatives.size
    }

    /**
     * Rows read mActivity.relatives by position directly, so no item object is returned here.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * Ids follow position, so a row's id changes when the list is reloaded or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
