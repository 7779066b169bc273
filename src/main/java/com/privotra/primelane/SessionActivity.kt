/*
 * Shows one session handed over in the launching intent. It loads the session's activities, fills
 * a header with the session's name, time range, centre, duration and instructor, and lists the
 * activities. The adapter and the click handler both read session.homeActivities, so a row's
 * position is also that activity's index in the list. onCreate must call loadData before it builds
 * the adapter or the header, because both read the lateinit session. Tapping a row opens
 * ActivityDetailsActivity with the chosen activity as an extra.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.Session
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.views.ActivityAdapter

class SessionActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    companion object {
        const val EXTRA_SESSION = "EXTRA_SESSION"
    }

    lateinit var session: Session
    lateinit var listView: ListView
    lateinit var adapter: ActivityAdapter

    lateinit var sessionNameLabel: TextView
    lateinit var timeLabel: TextView
    lateinit var locationView: TextView
    lateinit var durationView: TextView
    lateinit var instructorView: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_session)

        // Must come before the adapter and header code below, since reading the lateinit session
        // before it is assigned throws.
        loadData()

        ActionBarUtils.setupActionBar(this, R.string.session)

        //Get reference to all of the controls
        listView = findViewById(R.id.list_view)
        sessionNameLabel = findViewById(R.id.title_view)
        timeLabel = findViewById(R.id.time_label)
        locationView = findViewById(R.id.location_text)
        durationView = findViewById(R.id.duration_text)
        instructorView = findViewById(R.id.instructor_text)

        //Set the adapter for the listview
        adapter    = ActivityAdapter(this, session.homeActivities)
        listView.adapter = adapter
        listView.onItemClickListener = this


        //Set the view of the header shown in the list view.
        sessionNameLabel.text    = session.name
        // Both time strings are shown as stored, joined by a dash, and the centre name and address
        // go on two lines.
        timeLabel.text           = "${session.fromTime} - ${session.toTime}"
        locationView.text        = "${session.centerName}\n${session.centerAddress}"
        durationView.text        = "${session.duration} mins"
        instructorView.text      = session.instructorName

    }

    fun loadData() {
        //Get the session object from the extra field
        session = intent.getSerializableExtra(EXTRA_SESSION) as Session

        //Load the activities for the session
        session.loadActivities()
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // pos indexes the list the adapter was built from.
        val homeActivity = session.homeActivities[pos]
        val intent = Intent(this,ActivityDetailsActivity::class.java)
        intent.putExtra("EXTRA_HOME_ACTIVITY",homeActivity)
        startActivity(intent)
    }

    fun shareButtonClicked(view : View?) {

    }

    fun addToCalendarButtonClicked(view: View?) {

    }

    fun messageButtonClicked(view: View?) {

    }
}
