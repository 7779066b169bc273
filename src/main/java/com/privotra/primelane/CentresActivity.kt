/*
 * Shows the list of centres fetched from the server and turns a tap into the user's selected
 * centre before opening the dashboard. onCreate calls loadData, which starts the fetch, and only
 * then builds the adapter over the activity's own centres list. The fetch callback fills both that
 * list and the shared UserUtils.centres. onItemClick reads from the same list the adapter
 * displays.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.CentresAPI
import com.privotra.primelane.api.EditProfileAPI
import com.privotra.primelane.models.Centre
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.showSafely

class CentresActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

  lateinit var centreListView: ListView
  var centres: ArrayList<Centre> = ArrayList<Centre>()
  lateinit var centreAdapter: CentreAdapter
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_centres)

    // The fetch callback uses centreAdapter, which is only assigned after loadData returns.
    loadData()
    this.centreListView = findViewById(R.id.list_view)
    this.centreAdapter = CentreAdapter(this, centres)
    this.centreListView.adapter = centreAdapter

    this.centreListView.setOnItemClickListener(this)

    supportActionBar?.hide()
  }

  fun loadData() {

    // With no network, the fetch never starts and the list stays empty.
    if (!NetworkUtils.isNetworkAvailable(this, true)) return

    val pd = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
    UserUtils.preloadData(this)
    CentresAPI.fetchCentres(this, { cents, exp, error ->
      runOnUiThread {

        pd?.cancelSafely()
        if (error != null) {
          val dialog = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
          dialog.showSafely(this)
          return@runOnUiThread
        }

        // The shared list is replaced even when the result is empty, but the on-screen list is
        // only extended when at least one centre came back.
        UserUtils.centres.clear()
        val centres = UserUtils.centres
        centres.addAll(cents)

        if (cents.size > 0) {
          this@CentresActivity.centres.addAll(cents)
          centreAdapter.notifyDataSetChanged()
        }
      }
    })


  }

  override fun onItemClick(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
    // pos indexes the list the adapter shows, so the tapped row and the centre match.
    val centre = centres[pos]
    UserUtils.selectedCentre = centre
    UserUtils.saveDefaultCentre(this, centre.getJsonString())

    // The result and error are ignored, and the dashboard opens without waiting for this update.
    EditProfileAPI.updateCentreIdUserProfile(this, centre.id.toString(), { result, error -> })

    val intent = Intent(this, DashboardActivity2::class.java)
    this.finish()
    startActivity(intent)
  }
}
