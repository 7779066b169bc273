/*
 * Configures the custom action bar layout of AppCompat activities and, on API 35 and later, the
 * edge-to-edge layout around it. setupActionBar installs the custom view and fills its logo, title
 * and back button through setupActionBarCustomView and setupActionBarLogo. It then flattens the
 * hosting Toolbar and finishes with the inset handling. That handling adds tagged coloured views
 * behind the system bars and pads the content view, taking its top padding from the shared
 * ACTIONBAR_HEIGHT. The remaining helpers change an installed bar: its title, back button
 * visibility and optional action buttons.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.R

class ActionBarUtils {
    companion object {

        /**
         * The inset listener gives the content view this many pixels of top padding. Nothing in
         * this file assigns it, so while it stays 0 the content is not pushed below the bar.
         */
        var ACTIONBAR_HEIGHT = 0

        /*
          Adds coloured backgrounds behind the status bar and the navigation bar,
          sized from the window insets, and pads the content view below the
          custom actionbar and above the navigation bar.
         */

        private fun applyEdgeToEdgeInsetsForCustomActionbar(activity: AppCompatActivity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Only applied on Android 15 (API 35) and above.
                return
            }
            val backgroundColor = ContextCompat.getColor(activity, R.color.colorPrimary)

            val window = activity.window

            // Letting the window draw behind the system bars is what makes the backing views and
            // the content padding below necessary.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val decorView = window.decorView as ViewGroup

            // Looking up the view by tag first means repeated setup calls reuse the existing
            // backing view instead of adding another one to the decor view.
            val statusBarBackground = decorView
                .findViewWithTag<View>("status_bar_background") ?: run {
                View(window.context).apply {
                    tag = "status_bar_background"
                    // The height starts at 0 and is set from the bar inset once insets are
                    // dispatched.
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        Gravity.TOP
                    )
                    layoutParams = params
                }.also { view ->
                    decorView.addView(view, 0) // add behind everything
                }
            }

            val navBarBackground = decorView.findViewWithTag<View>("nav_bar_background") ?: run {
                View(window.context).apply {
                    tag = "nav_bar_background"
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        Gravity.BOTTOM
                    )
                    layoutParams = params
                }.also { view ->
                    decorView.addView(view) // add after existing views
                }
            }

            statusBarBackground.setBackgroundColor(backgroundColor)
            navBarBackground.setBackgroundColor(Color.BLACK)

            // Sizes each backing view to its bar; for example, a 63 px status bar inset gives the
            // top view a height of 63. The insets are returned unconsumed, so the content view's
            // listener still receives them.
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, insets ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    val statusInsets = insets.getInsets(WindowInsets.Type.statusBars())
                    val navInsets = insets.getInsets(WindowInsets.Type.navigationBars())
                    statusBarBackground.layoutParams.height = statusInsets.top
                    navBarBackground.layoutParams.height = navInsets.bottom
                }
                // The heights were changed on the existing layout params objects, so a layout pass
                // must be requested for them to take effect.
                statusBarBackground.requestLayout()
                navBarBackground.requestLayout()

                insets
            }

            // The content keeps its side padding, gets ACTIONBAR_HEIGHT on top and the system bar
            // bottom inset below. With a 48 px navigation bar, its last row ends 48 px above the
            // screen edge.
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content)) { v, insets ->
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(
                    v.paddingLeft,
                    ACTIONBAR_HEIGHT,
                    v.paddingRight,
                    systemInsets.bottom
                )
                insets
            }
            val windowInsetsController = WindowInsetsControllerCompat(window, decorView)
            // Dark status bar icons are drawn over the colorPrimary strip, and light navigation
            // icons over the black one.
            windowInsetsController.isAppearanceLightStatusBars = true
            windowInsetsController.isAppearanceLightNavigationBars = false
            // Requests a fresh inset dispatch so the listeners just installed run without waiting
            // for the next system change.
            decorView.requestApplyInsets()
        }

        fun setupActionBar(activity: AppCompatActivity, titleResId: Int): androidx.appcompat.app.ActionBar {
            // A resource id of 0 is treated as no title rather than looked up.
            val actionBarTitle = if (titleResId == 0) "" else activity.resources.getString(titleResId)
            return setupActionBar(activity, actionBarTitle)
        }

        /** Sets up an activity's custom actionbar.
         *
         * Passing in no title results in no text.
         */

        fun setupActionBar(activity: AppCompatActivity, title: String = ""): androidx.appcompat.app.ActionBar {

            // Throws if the activity's theme provides no support action bar.
            val actionbar = activity.supportActionBar!!

            actionbar.apply {
                setDisplayShowHomeEnabled(false)
                setDisplayShowCustomEnabled(true)
                setDisplayShowTitleEnabled(false)
                setCustomView(R.layout.zp_action_bar)
            }

            val actionBarView = actionbar.customView
            setupActionBarCustomView(activity, actionBarView, title)

            // Assumes the custom view sits directly inside the support Toolbar. Zeroing its
            // content insets lets the custom layout span the full width.
            val parent = actionBarView.parent as Toolbar
            parent.setContentInsetsAbsolute(0, 0)
            parent.elevation = 0f
            actionbar.elevation = 0f

            // No toolbar padding on tablets
            if (Utils.isTablet(activity)) {
                parent.setPadding(0, 0, 0, 0)
            }

            // Called last, after the custom bar is in place; below API 35 it returns without
            // making changes.
            applyEdgeToEdgeInsetsForCustomActionbar(activity)
            return actionbar
        }

        fun setupActionBarCustomView(activity: AppCompatActivity, customBarView: View, title: String = "") {

            val imgBtnLogo: ImageView = customBarView.findViewById(R.id.imageLogo)
            setupActionBarLogo(imgBtnLogo, AppConfigUtils.getCentreTheme(), activity)

            val title_view = customBarView.findViewById<TextView>(R.id.title_view)
            title_view.text = title

            val backBtnLayout = customBarView.findViewById<RelativeLayout>(R.id.backBtnLayout)
            backBtnLayout.findViewById<ImageButton>(R.id.btn_back).setColorFilter(Color.WHITE)

            // The button itself is made non-clickable so taps fall through to the surrounding
            // layout, whose listener triggers back navigation.
            backBtnLayout.findViewById<ImageButton>(R.id.btn_back).isClickable = false
            backBtnLayout.setOnClickListener{ activity.onBackPressed() }
        }

        /** Set the text of the title of a custom action bar. */
        fun setActionBarTitle(activity: AppCompatActivity, titleResId: Int) {
            setActionBarTitle(activity, activity.getString(titleResId))
        }

        /** Set the text of the title of a custom action bar. */
        fun setActionBarTitle(activity: AppCompatActivity, title: String) {
            // Does nothing when the activity has no support action bar, when the title view is
            // missing, or when that view is not a TextView.
            activity.supportActionBar?.let {
                it.customView.findViewById<View>(R.id.title_view)?.let { title_view ->
                    (title_view as? TextView)?.let { text_view ->
                        text_view.text = title
                    }
                }
            }
        }

        fun hideActionBarBackButton(activity: AppCompatActivity, isBackButtonHidden: Boolean) {
            activity.supportActionBar?.let {
                it.customView.findViewById<RelativeLayout>(R.id.backBtnLayout).setHidden(isBackButtonHidden)
            }
        }

        /**
         * The hidden-logo setting is checked only when a context is available; without one the
         * logo is always shown.
         */
        fun setupActionBarLogo(logoView: ImageView, centreTheme: CentreTheme = AppConfigUtils.getCentreTheme(), context: Context? = ZPApplication.getAppContext()) {
            context?.let {
                if (AppConfigUtils.isTopBarLogoHidden(context)) {
                    logoView.visibility = View.GONE
                    return
                }
            }

            logoView.visibility = View.VISIBLE

            var logoDrawableResource = centreTheme.logoUrl
            if (logoDrawableResource.isEmpty()) {
                logoView.setImageResource(R.drawable.activeworld_logo_topbar)
            } else {
                // Without an application context the size is 0, which also falls back to the
                // bundled logo.
                val imgSize = ZPApplication.getAppContext()?.resources?.getDimensionPixelSize(R.dimen.zp_action_bar_item_width) ?: 0
                if (imgSize > 0) {
                    val urlLogo = Utils.processUrl(logoDrawableResource)
                    val creator = Picasso.get().load(urlLogo)
                    // A width of 0 lets the image scale to the bar item height while keeping its
                    // aspect ratio. On a failed load, onError replaces the error placeholder with
                    // the bundled logo.
                    creator.clearCache()
                            .error(R.drawable.blank_avatar)
                            .resize(0, imgSize)
                            .into(logoView, object : Callback {
                                override fun onSuccess() {
                                }

                                override fun onError(e: Exception) {
                                    logoView.setImageResource(R.drawable.activeworld_logo_topbar)
                                }
                            })
                } else {
                    logoView.setImageResource(R.drawable.activeworld_logo_topbar)
                }
            }

            logoView.isClickable = false
        }

        fun setupActionBarButton(activity: AppCompatActivity, actionBar: androidx.appcompat.app.ActionBar, buttonResId: Int, text: String, imageResId: Int, listener: View.OnClickListener?) {
            val customBarView = actionBar.customView
            setupActionBarButton(activity, customBarView, buttonResId, text, imageResId, listener)
        }

        /**
         * A null listener hides the button and leaves it otherwise untouched. With a listener, a
         * non-zero image id requires the view to be an ImageButton and shows the decoded bitmap
         * tinted white; an image id of 0 requires a Button and sets its text instead.
         */
        fun setupActionBarButton(activity: AppCompatActivity, customBarView: View, buttonResId: Int, text: String, imageResId: Int, listener: View.OnClickListener?) {
            val resources = activity.resources
            val button = customBarView.findViewById<View>(buttonResId)
            if (listener == null) {
                button.visibility = View.GONE
                return
            } else {
                button.visibility = View.VISIBLE
                button.setOnClickListener(listener)
            }
            if (imageResId != 0) {
                (button as ImageButton).apply {
                    val drawable = BitmapFactory.decodeResource(resources, imageResId)
                    setImageBitmap(drawable)
                    setColorFilter(Color.WHITE)
                }
            }
            else {
                (button as Button).text = text
            }
        }
    }
}
