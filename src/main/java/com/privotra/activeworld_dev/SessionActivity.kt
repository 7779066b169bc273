/*
 * Shows one session passed in through the launching intent. The session is read and its activities
 * loaded before any widget is bound. A header then shows its name, time range, centre, duration
 * and instructor, and a list shows the session's home activities. Tapping a list row opens a
 * details screen for the activity at that position.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.adapters.ActivityAdapter
import com.privotra.activeworld_dev.models.Session
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class SessionActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    companion object {
        /**
         * Intent extra key under which the launching screen must put a Session; loadData casts it
         * straight to Session, so the extra has to be present.
         */
        const val EXTRA_SESSION = "EXTRA_SESSION"
    }

    lateinit var session: Session

    lateinit var listView: ListView
    lateinit var adapter: ActivityAdapter

    lateinit var sessionNameLabel: TextView
    lateinit var timeLabel: TextView
    lateinit var locationView : TextView
    lateinit var durationView : TextView
    lateinit var instructorView : TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session)
        ViewUtils.applyEdgeToEdgeInsets(this)

        // Must run before the list and header setup below, since both read the lateinit session
        // and would throw if it were still unset.
        loadData()

        ActionBarUtils.setupActionBar(this, R.string.session)

        // init widgets

        listView = findViewById<View>(R.id.list_view) as ListView
        sessionNameLabel = findViewById<View>(R.id.title_view) as TextView
        timeLabel = findViewById<View>(R.id.time_label) as TextView
        locationView = findViewById<View>(R.id.location_text) as TextView
        durationView = findViewById<View>(R.id.duration_text) as TextView
        instructorView = findViewById<View>(R.id.instructor_text) as TextView
        // set up list view

        adapter = ActivityAdapter(this, session.homeActivities)
        listView.adapter = adapter
        listView.onItemClickListener = this

        // set up top cell

        sessionNameLabel.text = session.name
        // Joins the two times with a spaced dash, e.g. fromTime "9:00" and toTime "10:00" give
        // "9:00 - 10:00".
        timeLabel.text = "${session.fromTime} - ${session.toTime}"

        // Centre name and address go on two lines of the same view.
        locationView.text = "${session.centerName}\n${session.centerAddress}"
        durationView.text = "${session.duration} mins"

        instructorView.text = session.instructorName

    }

    fun loadData() {

        session = intent.getSerializableExtra(SessionActivity.EXTRA_SESSION) as Session
        // Runs here, before onCreate builds the adapter from homeActivities.
        session.loadActivities()
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, pos: Int, l: Long) {

        // pos indexes the same homeActivities list the adapter was built from, so each row maps to
        // the activity it shows.
        val activity = session.homeActivities.get(pos)
        val intent = Intent(this, ActivityDetailsActivity::class.java)
        intent.putExtra("EXTRA_HOME_ACTIVITY", activity)
        startActivity(intent)
    }
    fun addToCalendarButtonClicked(view : View) {}

    fun messageButtonClicked(view : View) {}

    fun shareButtonClicked(view : View) {}

}
