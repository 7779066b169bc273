/*
 * Lets the user switch their centre from a dialog that shows the current centre's logo and a
 * spinner listing UserUtils.centres. onCreate draws the logo, fills the spinner, moves it to the
 * entry whose id matches selectedCentre, and sends each centre picked in the spinner to
 * onCentreSelected. onCentreSelected stores the new centre in memory and as the saved default,
 * then asks the server to update the profile. On success it reloads the dashboard and closes;
 * otherwise it restores both previous values and shows an error.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.EditProfileAPI
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.User
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class ChangeCentreDialog(val activity:AppCompatActivity,
                         var selectedCentre: Centre?): Dialog(activity){

    var okTittle = "Ok"
    var okButtonClicked:(()-> Unit)? = null
    var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.fragment_change_centre)
        val topBar = findViewById<View>(R.id.topBar)
        topBar.setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(activity))
        // A null selectedCentre and an empty logoUrl both lead to the bundled logo.
        if ((selectedCentre?.logoUrl ?: "").isEmpty()) {
            findViewById<ImageView>(R.id.centreLogoView).setImageResource(R.drawable.activeworld_logo)
        } else {
            // Target height in pixels. It is 0 when the application context is missing, and the
            // else branch below then shows the bundled logo instead of loading the remote one.
            val size = ZPApplication.appContext?.resources?.getDimensionPixelSize(R.dimen.zp_action_bar_item_width) ?: 0
            if (size > 0) {
                val url = Utils.processUrl(selectedCentre?.logoUrl ?: "")
                // Passing 0 as the width makes Picasso scale the width so the image keeps its
                // aspect ratio at the given height.
                Picasso.get().load(url).clearCache().resize(0, size)
                    .into(findViewById(R.id.centreLogoView), object : Callback {
                        override fun onSuccess() {}
                        // A failed download leaves the bundled logo in place of the remote one.
                        override fun onError(e: Exception) {
                            findViewById<ImageView>(R.id.centreLogoView)
                                .setImageResource(R.drawable.activeworld_logo)
                        }
                    })
            } else
                findViewById<ImageView>(R.id.centreLogoView)
                    .setImageResource(R.drawable.activeworld_logo)
        }
        val unitAdapter = MaterialSpinnerAdapter(activity,
            findViewById<LabelSpinner>(R.id.centreSpinner).spinner,
            android.R.layout.simple_dropdown_item_1line, UserUtils.centres)
        findViewById<LabelSpinner>(R.id.centreSpinner).spinner.adapter = unitAdapter
        // Centres are matched by id, not by object identity, and the first centre with that id is
        // selected. With an empty list or no match, the spinner keeps its default position.
        selectedCentre?.let { centre ->
            for (index in 0.. UserUtils.centres.size - 1) {
                val mCentre = UserUtils.centres[index]
                if (centre.id == mCentre.id) {
                    findViewById<LabelSpinner>(R.id.centreSpinner).setSelection(index)
                    break
                }
            }
        }
        findViewById<LabelSpinner>(R.id.centreSpinner).setWillAvoidFirstCall(true)
        findViewById<LabelSpinner>(R.id.centreSpinner).setOnItemSelectedListener(object:AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // getOrNull ignores positions outside the list, such as a negative invalid
                // position.
                UserUtils.centres.getOrNull(position)?.let {
                    this@ChangeCentreDialog.onCentreSelected(it)
                }
            }
        })
        findViewById<View>(R.id.cancelButton).setOnClickListener {
            // The callback runs first and then the dialog closes. It fires only from the cancel
            // button, not after a successful centre change.
            okButtonClicked?.invoke()
            dismissSafely()
        }
    }

    fun onCentreSelected(centre:Centre) {

        // With no network connection the method returns before any stored selection is changed, so
        // there is nothing to roll back.
        if(!NetworkUtils.isNetworkAvailable(activity, true)) {
            return
        }
        // The in-memory selection and the saved default are set before the server call. They
        // go back to the previous centre if the call does not succeed.
        val previousCentre = UserUtils.selectedCentre
        val previousDefaultCentre = UserUtils.getDefaultCentre(activity)
        UserUtils.selectedCentre = centre
        val dialog = DialogUtils.showProgressDialogSafely(activity, "", "", true , true)
        UserUtils.saveDefaultCentre(activity, centre.jsonString)
        EditProfileAPI.updateCentreIdUserProfile(activity, centre.id.toString()) { user: User?, exception: Exception? ->
            activity.runOnUiThread {
                // The progress dialog is closed in both outcomes, before the result is handled.
                dialog?.cancelSafely()
                when {
                    // Only a non-null user together with no exception counts as success. Every
                    // other combination, including both being null, takes the rollback branch.
                    user!=null && exception==null -> {
                        (activity as? DashboardActivity4)?.loadData()
                        this.dismissSafely()
                    }
                    else -> {
                        // Both values captured before the call are restored, so the in-memory
                        // selection and the saved default point to the previous centre again.
                        UserUtils.selectedCentre = previousCentre
                        UserUtils.saveDefaultCentre(activity, previousDefaultCentre)
                        DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred).showSafely(activity)
                    }
                }
            }
        }
    }

}
