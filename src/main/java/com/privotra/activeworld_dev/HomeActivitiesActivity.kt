/*
 * Shows four fixed sample entries in a list and opens ActivityDetailsActivity for the tapped one,
 * passing the item as an intent extra.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.ActivityAdapter
import com.privotra.activeworld_dev.models.HomeActivity
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class HomeActivitiesActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    val homeActivities = arrayListOf<HomeActivity>()
    lateinit var adapter: ActivityAdapter
    lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_summary)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // Filled before the adapter is made, so the first layout already shows the entries.
        // loadData appends, so another call would duplicate them.
        loadData()

        ActionBarUtils.setupActionBar(this, R.string.home_activities)
        listView = findViewById<ListView>(R.id.list_view)
        adapter = ActivityAdapter(this, homeActivities)
        listView.adapter = adapter
        listView.onItemClickListener = this
    }

    fun loadData() {
        homeActivities.add(HomeActivity("Kick legs from hips", "10:00"))
        homeActivities.add(HomeActivity("Face in, move forward", "12:00"))
        homeActivities.add(HomeActivity("10m Swim freestyle", "14:00"))
        homeActivities.add(HomeActivity("Rest", "16:00"))
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The list and the adapter share homeActivities, so the tapped position indexes the same
        // item that is shown.
        val activity = homeActivities[position]
        Intent(this, ActivityDetailsActivity::class.java).run {
            // The details screen must read the item under this same key.
            putExtra("EXTRA_HOME_ACTIVITY", activity)
            startActivity(this)
        }
    }
}
