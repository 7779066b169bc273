/*
 * Shows the name and description of a HomeActivity passed in the launching intent. onCreate first
 * inflates the layout and sets the insets and action bar title. It then reads the serialized
 * extra, looks up the views and fills the two text fields.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.HomeActivity
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class ActivityDetailsActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent key under which callers must put a serializable HomeActivity.
         */
        const val EXTRA_HOME_ACTIVITY = "EXTRA_HOME_ACTIVITY"
    }

    lateinit var titleLabel: TextView
    lateinit var videoView: VideoView
    lateinit var descriptionView: TextView

    lateinit var homeActivity: HomeActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_details)
        ViewUtils.applyEdgeToEdgeInsets(this)
        ActionBarUtils.setupActionBar(this, R.string.activity_details)

        // The non-null cast throws if the extra is missing or holds another type, so this screen
        // cannot open without a HomeActivity under EXTRA_HOME_ACTIVITY.
        homeActivity = intent.getSerializableExtra(EXTRA_HOME_ACTIVITY) as HomeActivity

        // These lookups only work after setContentView has inflated the layout.
        titleLabel = findViewById(R.id.title_view)
        videoView = findViewById(R.id.video_view)
        descriptionView = findViewById(R.id.description)

        titleLabel.text = homeActivity.name

        descriptionView.text = homeActivity.description
    }
}
