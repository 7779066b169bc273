/*
 * Replaces the support action bar's title with a custom dashboard view and styles it from the
 * current centre theme. Both overloads end in the string version, which inflates the custom
 * layout, removes the toolbar's content insets, loads or hides the centre logo, and colours the
 * navigation bar. The logo loads asynchronously, so it can disappear after the method has returned
 * if loading fails.
 */
package com.privotra.primelane.views

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.clearCache

class DashBoardActionBarConfigurator {
    companion object {
        /**
         * A resource id of 0 gives an empty title rather than making a resource lookup.
         */
        fun setupActionBar(activity: AppCompatActivity, titleResId: Int): ActionBar {
            val title = if (titleResId != 0) activity.resources.getString(titleResId) else ""
            return setupActionBar(activity, title)
        }

        fun setupActionBar(activity: AppCompatActivity, title: String = ""): ActionBar {
            // The activity must already have a support action bar, or this throws.
            val supportActionBar = activity.supportActionBar!!
            supportActionBar.run {
                setDisplayShowHomeEnabled(false)
                setDisplayShowCustomEnabled(true)
                setDisplayShowTitleEnabled(false)
                // Showing the custom view while the home icon and title are off leaves the
                // inflated layout as the bar's only content.
                setCustomView(R.layout.dashboard_action_bar)
                val parent = customView.parent as Toolbar
                // The custom view's parent is assumed to be a Toolbar; zero insets let the layout
                // span the bar's full width.
                parent.setContentInsetsAbsolute(0, 0)
                val centreTheme = UserUtils.getCentreTheme()
                // An empty logo URL hides the logo at once and makes no network request.
                if (centreTheme.logoUrl.isEmpty()) {
                    customView.findViewById<ImageView>(R.id.imageLogo).visibility = View.GONE
                } else {
                    Picasso.get()
                            .load(Utils.processUrl(centreTheme.logoUrl))
                            .clearCache()
                            .error(R.drawable.blank_avatar)
                            .into(customView.findViewById<ImageView>(R.id.imageLogo), object: Callback {
                                override fun onSuccess() {
                                    // Don't need to do anything
                                }
                                // The error drawable is set first, but this callback then hides
                                // the view, so a failed load shows no logo.
                                override fun onError(e: Exception) {
                                    customView.findViewById<ImageView>(R.id.imageLogo).visibility = View.GONE
                                }

                            })
                }

                if (centreTheme.colorCode.isNotEmpty()) {
                    // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on
                    // anything else.
                    customView.findViewById<LinearLayout>(R.id.navigation_bar).setBackgroundColor(Color.parseColor(centreTheme.colorCode))
                } else {
                    customView.findViewById<LinearLayout>(R.id.navigation_bar).setBackgroundColor(activity.resources.getColor(R.color.action_bar_background))
                }

                // On tablets the toolbar's own padding is also removed.
                if (Utils.isTablet(activity)) parent.setPadding(0, 0, 0, 0)
                customView.findViewById<ImageView>(R.id.imageLogo).isClickable = false
            }

            return supportActionBar
        }
    }
}
