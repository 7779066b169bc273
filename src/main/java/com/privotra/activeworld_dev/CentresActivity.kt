/*
 * Shows a list of centres fetched from the server and lets the user pick one as their centre.
 * onCreate calls loadData, then binds a CentreAdapter over the centres field, which the fetch
 * callback fills on the UI thread before notifying the adapter. Tapping a row records the centre
 * in UserUtils, saves it locally and sends it to the user's profile. On success the activity opens
 * DashboardActivity4 and finishes itself.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.api.CentresAPI
import com.privotra.activeworld_dev.api.EditProfileAPI
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class CentresActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * Backing list for centreAdapter: rows appear only after items are added here and
     * notifyDataSetChanged is called.
     */
    var centres: ArrayList<Centre> = ArrayList();
    lateinit var centreListView : ListView;
    lateinit var centreAdapter : CentreAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centres);

        ViewUtils.applyEdgeToEdgeInsets(this);

        loadData();

        centreListView = findViewById(R.id.list_view);
        centreAdapter = CentreAdapter(this, centres);
        centreListView.setAdapter(centreAdapter);
        centreListView.setOnItemClickListener(this);

        supportActionBar?.hide();
    }

    fun loadData(){
        val context: Context = this
        // With no network the method returns before any fetch, so the list stays empty.
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        val progress = DialogUtils.showProgressDialogSafely(context, "", "", true, true)

        UserUtils.preloadData(context)

        // The lambda's centres parameter shadows the field, so this.centres is needed for the
        // activity's list.
        CentresAPI.fetchCentres(this, { centres, data, error ->
            this.runOnUiThread {
                progress?.cancelSafely()
                if (error != null) {
                    DialogUtils.makeAlertDialog(context, R.string.alert_error_occurred).showSafely(this)
                    return@runOnUiThread
                }
                // The shared UserUtils list is replaced even when the fetch returns nothing, while
                // the screen's list is only appended to when results exist.
                UserUtils.centres.clear()
                UserUtils.centres.addAll(centres)
                if (centres.size > 0) {
                    this.centres.addAll(centres)
                    centreAdapter.notifyDataSetChanged()
                }
            }
        });
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        // pos indexes the same list the adapter displays, so row and centre line up.
        val selectedCentre = centres.get(pos);
        UserUtils.selectedCentre = selectedCentre;

        val context: Context = this
        if (!NetworkUtils.isNetworkAvailable(context, true)) return

        val progress = DialogUtils.showProgressDialogSafely(context, "", "", true, true)

        // Stored locally before the profile update, so it remains even if that request fails.
        UserUtils.saveDefaultCentre(context, selectedCentre.jsonString)

        EditProfileAPI.updateCentreIdUserProfile(context, selectedCentre.id.toString()) { user, error ->
            this@CentresActivity.runOnUiThread {
                progress?.cancelSafely()
                if (user != null && error == null) {
                    val detailsIntent = Intent(this@CentresActivity, DashboardActivity4::class.java)
                    // CLEAR_TOP with NEW_TASK, plus finish(), keeps this picker from staying on
                    // the back stack.
                    detailsIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    this.finish()
                    startActivity(detailsIntent)
                    return@runOnUiThread
                }
                // Reached when the user is null or an error is set.
                DialogUtils.makeAlertDialog(context, R.string.alert_error_occurred).showSafely(this)
            }
        }
    }
}
