/*
 * Shows a fixed list of four timed home activities and opens a details screen for the one tapped.
 * onCreate fills homeActivities before building the adapter, and taps find their item by indexing
 * that same list.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.HomeActivity
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.views.ActivityAdapter

class HomeActivitiesActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    lateinit var adapter: ActivityAdapter
    lateinit var listView: ListView

    val homeActivities = ArrayList<HomeActivity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is needed only for its list_view and for the action bar set up below.
        setContentView(R.layout.activity_payment_summary)

        // The list must be filled before the adapter is created from it, so the first draw already
        // shows all four entries.
        loadData()
        ActionBarUtils.setupActionBar(this, R.string.home_activities)


        listView=findViewById<View>(R.id.list_view) as ListView
        adapter = ActivityAdapter(this, homeActivities)

        listView.adapter = adapter
        listView.onItemClickListener = this

    }

    fun loadData() {
        homeActivities.add(HomeActivity("Kick legs from hips", "10:00"))
        homeActivities.add(HomeActivity("Face in, move forward", "12:00"))
        homeActivities.add(HomeActivity("10m Swim freestyle","14:00"))
        homeActivities.add(HomeActivity("Rest","16:00"))
    }

    /**
     * Because the adapter shows homeActivities in order, pos indexes the tapped entry directly.
     * The details screen reads it under the "EXTRA_HOME_ACTIVITY" key.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        val homeActivity = homeActivities[pos]
        val intent = Intent(this, ActivityDetailsActivity::class.java)
        intent.putExtra("EXTRA_HOME_ACTIVITY", homeActivity)
        startActivity(intent)
    }

}
