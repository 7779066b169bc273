/*
 * Shows the name and description of a HomeActivity passed in through the launching intent, under
 * an action bar titled from a string resource. onCreate reads the serialized extra first, then
 * looks up the views and copies the two fields into the text views.
 */
package com.privotra.primelane

import android.os.Bundle
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.HomeActivity
import com.privotra.primelane.utils.ActionBarUtils

class ActivityDetailsActivity : AppCompatActivity() {

    lateinit var titleLabel : TextView
    lateinit var videoView : VideoView
    lateinit var descriptionView : TextView

    lateinit var homeActivity: HomeActivity

    companion object {
        const val EXTRA_HOME_ACTIVITY = "EXTRA_HOME_ACTIVITY"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_details)
        ActionBarUtils.setupActionBar(this, R.string.activity_details)

        // The non-null cast throws if the extra is missing or of another type, so the screen
        // cannot open without a HomeActivity.
        homeActivity = intent.getSerializableExtra(EXTRA_HOME_ACTIVITY) as HomeActivity
        titleLabel = findViewById(R.id.title_view)
        videoView = findViewById(R.id.video_view)
        descriptionView = findViewById(R.id.description)

        titleLabel.setText(homeActivity.name)
        descriptionView.setText(homeActivity.description)

    }
}
