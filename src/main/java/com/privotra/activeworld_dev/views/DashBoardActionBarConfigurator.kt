/*
 * Turns the activity's support action bar into the dashboard bar. It replaces the title with the
 * dashboard_action_bar layout, removes the insets of the Toolbar that holds it, then styles the
 * logo and the navigation strip from the centre theme. The resource-id overload resolves its title
 * and then calls the String overload, which returns the configured bar.
 */
package com.privotra.activeworld_dev.views

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.primelane.R

class DashBoardActionBarConfigurator {

    companion object {

        /**
         * A titleResId of 0 becomes an empty title and is never looked up.
         */
        fun setupActionBar(activity: AppCompatActivity, titleResId: Int): ActionBar {
            return setupActionBar(
                activity,
                if (titleResId != 0) activity.resources.getString(titleResId) else ""
            )
        }

        /**
         * Add action bar to provided [activity] with custom layout pre-configured
         */
        fun setupActionBar(activity: AppCompatActivity, title: String = ""): ActionBar {
            // Throws a NullPointerException if the activity has no support action bar yet, so this
            // must run only after one exists.
            val ab = activity.supportActionBar!!
            ab.setDisplayShowHomeEnabled(false)
            ab.setDisplayShowCustomEnabled(true)
            ab.setDisplayShowTitleEnabled(false)
            ab.setCustomView(R.layout.dashboard_action_bar)

            val view = ab.customView

            // The custom view must sit directly inside a Toolbar, or this cast throws
            // ClassCastException; zero insets let the layout reach both edges.
            val t = view.parent as Toolbar
            t.setContentInsetsAbsolute(0, 0)

            val theme = AppConfigUtils.getCentreTheme()
            // setup action bar logo
            ActionBarUtils.setupActionBarLogo(view.findViewById<ImageView>(R.id.imageLogo), theme)


            // setup action bar bottom navigation bar
            if (theme.colorCode.isNotEmpty()) {
                view.findViewById<LinearLayout>(R.id.navigation_bar)
                    .setBackgroundColor(Color.parseColor(theme.colorCode))
            } else {
                view.findViewById<LinearLayout>(R.id.navigation_bar).setBackgroundColor(
                    activity.resources.getColor(R.color.action_bar_background),
                )
            }

            // On tablets the Toolbar's own padding is removed as well.
            if (Utils.isTablet(activity)) {
                t.setPadding(0, 0, 0, 0)
            }

            return ab
        }

    }

}
