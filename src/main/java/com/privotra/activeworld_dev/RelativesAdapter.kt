/*
 * Swipeable list of the relatives held by MyRelativesActivity, where each row shows one relative
 * and can slide open to reveal a delete button. The adapter keeps no list of its own: getCount and
 * fillValues read mActivity.relatives, so the activity owns the data. generateView builds a row
 * and its delete handler once per new view, while fillValues runs on every bind, stores the
 * current relative in the delete button's tag and sets a fresh activation-toggle listener. Both
 * actions check the network, show a progress dialog, call MyRelativesAPI and handle the result on
 * the UI thread.
 */
package com.privotra.activeworld_dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.privotra.activeworld_dev.api.MyRelativesAPI
import com.privotra.activeworld_dev.models.Relative
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class RelativesAdapter(val mActivity: MyRelativesActivity): BaseSwipeAdapter() {
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun generateView(position: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.relative_item_view, null)
        // getSwipeLayoutResourceId returns the same id for every position, so each row's
        // SwipeLayout is always found under R.id.swipe.
        val swipeLayout = view.findViewById<View>(getSwipeLayoutResourceId(position)) as SwipeLayout
        swipeLayout.addSwipeListener(object: SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {

            }
        })
        val deleteButton = view.findViewById<View>(R.id.delete) as Button
        deleteButton.setOnClickListener {
            // The relative is read from the tag at click time rather than captured here, because
            // fillValues rebinds a recycled row to other positions and updates the tag.
            val relative: Relative = deleteButton.tag as Relative
            val deleteButtonQuestion =  mActivity.getString(R.string.delete_relative)
            DialogUtils.makeConfirmDialog(mActivity, R.string.confirm_delete_relative, deleteButtonQuestion, { dI, i ->
                dI.cancel()
                // Without a network the confirm dialog just closes and nothing is deleted.
                if (!NetworkUtils.isNetworkAvailable(this.mActivity, true)) { return@makeConfirmDialog }
                val progressDialog = DialogUtils.showProgressDialogSafely(this.mActivity, "", "", true, false)
                MyRelativesAPI.deleteRelative(this.mActivity, relative, { succeeded, exception, errorMessage ->
                    this.mActivity.runOnUiThread {
                        progressDialog?.dismissSafely()
                        // A non-empty server message takes priority and is shown as is. Otherwise
                        // the delete counts as done only with no exception and succeeded true, and
                        // the activity then reloads its data. For example, an empty message, a
                        // null exception and succeeded false give the generic error.
                        if (errorMessage.isEmpty()) {
                            if ((exception == null) && succeeded) {
                                this.mActivity.loadData()
                            } else {
                                DialogUtils.makeAlertDialog(mActivity, this.mActivity.resources.getString(R.string.alert_error_occurred)).showSafely(this.mActivity)
                            }
                        } else {
                            DialogUtils.makeAlertDialog(mActivity, errorMessage).showSafely(this.mActivity)
                        }
                    }
                })
            }).showSafely(this.mActivity)
        }
        return view
    }

    override fun fillValues(position: Int, convertView: View) {
        // Closes any swiped-open rows on each bind, so a reused view does not appear with its
        // delete button showing.
        this.closeAllItems()
        val relative: Relative = mActivity.relatives[position]
        convertView.findViewById<View>(R.id.delete).tag = relative
        val nameLabel = convertView.findViewById<View>(R.id.nameLabel) as TextView
        val emailLabel = convertView.findViewById<View>(R.id.emailLabel) as TextView
        val phoneLabel = convertView.findViewById<View>(R.id.phoneNumberLabel) as TextView
        val statusLabel = convertView.findViewById<View>(R.id.statusLabel) as TextView
        val enableCheckbox = convertView.findViewById<View>(R.id.relativeActivationCheckbox) as CheckBox
        val enableCheckboxOverlay = convertView.findViewById<View>(R.id.relativeActivationCheckboxOverlay)
        nameLabel.text = relative.firstName + " " + relative.lastName
        emailLabel.text = relative.email
        phoneLabel.text = relative.phoneNumber
        statusLabel.text = if (relative.isActive) "Active" else "Inactive"
        enableCheckbox.isChecked = relative.isActive

        enableCheckboxOverlay.setOnClickListener {

            if (!NetworkUtils.isNetworkAvailable(this.mActivity, true)) { return@setOnClickListener }
            val progressDialog = DialogUtils.showProgressDialogSafely(this.mActivity, "", "", true, true)
            // Computed from the model at click time, so each tap requests the opposite of the
            // current state: isActive true sends false.
            val becomeActive = !relative.isActive
            MyRelativesAPI.changeRelativeStatus(this.mActivity, relative, becomeActive, { updatedRelative, exception, errorMessage ->
                this.mActivity.runOnUiThread {
                    progressDialog?.cancelSafely()
                    if (errorMessage.isEmpty()) {
                        if ((exception == null) && (updatedRelative != null)) {
                            // Only the server's returned state is copied into the shared object;
                            // notifyDataSetChanged then rebinds the rows, so the checkbox and
                            // status label show the new state.
                            relative.isActive = updatedRelative.isActive
                            DialogUtils.makeAlertDialog(this.mActivity, R.string.relative_status_changed_success).showSafely(this.mActivity)
                            notifyDataSetChanged()
                        } else {
                            DialogUtils.makeAlertDialog(this.mActivity, R.string.alert_error_occurred).showSafely(this.mActivity)
                        }
                    } else {
                        DialogUtils.makeAlertDialog(this.mActivity, errorMessage).showSafely(this.mActivity)
                    }
                }
            })
        }
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return this.mActivity.relatives.size
    }
}
