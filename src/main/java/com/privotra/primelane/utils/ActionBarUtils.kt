/*
 * Sets up a custom action bar on an AppCompatActivity. It hides the default home and title,
 * inflates a custom layout, and themes it from UserUtils.centreTheme, which supplies the logo and
 * background colour. It also makes the back area call onBackPressed. setupActionBar returns the
 * ActionBar, and callers then pass it to setupActionBarButton to show, hide and fill buttons
 * inside its custom view, so setup must run first.
 */
package com.privotra.primelane.utils

import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import java.lang.Exception

class ActionBarUtils {
    companion object {
        /**
         * A titleResId of 0 means no title, and the overload below then gets an empty string.
         */
        fun setupActionBar(activity: AppCompatActivity, titleResId: Int): ActionBar {
            var actionBarTitle = ""
            if (titleResId != 0)
                actionBarTitle = activity.resources.getString(titleResId)

            return setupActionBar(activity, actionBarTitle)
        }

        fun setupActionBar(activity: AppCompatActivity, title: String = ""): ActionBar {
            val actionBar = activity.supportActionBar

            // This throws if the activity's theme provides no support action bar.
            actionBar!!.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setCustomView(R.layout.zp_action_bar)
            val actionBarLayout = actionBar.customView

            val centreTheme = UserUtils.centreTheme

            if (centreTheme.logoUrl.isEmpty())
                actionBar.customView.findViewById<ImageView>(R.id.imageLogo).visibility = View.GONE
            else {
                val imageUrl = Utils.processUrl(centreTheme.logoUrl)
                // clearCache drops Picasso's cached copy, so a changed logo at the same URL is
                // fetched again. On failure the error drawable is set, but onError then hides the
                // view anyway.
                Picasso.get().load(imageUrl).clearCache().error(R.drawable.blank_avatar)
                        .into(actionBar.customView.findViewById(R.id.imageLogo), object : Callback {
                            override fun onSuccess() {
                            }

                            override fun onError(e: Exception) {
                                actionBar.customView.findViewById<ImageView>(R.id.imageLogo).visibility = View.GONE
                            }
                        })
            }

            // An empty colorCode falls back to the app's colour resource instead of
            // UserUtils.centreColor.
            if (centreTheme.colorCode.isNotEmpty())
                (actionBarLayout.findViewById<LinearLayout>(R.id.navigation_bar)).setBackgroundColor(UserUtils.centreColor)
            else
                actionBarLayout.findViewById<LinearLayout>(R.id.navigation_bar).setBackgroundColor(activity.resources.getColor(R.color.action_bar_background))

            val parentToolbar = actionBarLayout.parent as Toolbar
            // Zero insets let the custom view span the toolbar's full width.
            parentToolbar.setContentInsetsAbsolute(0, 0)

            if (Utils.isTablet(activity))
                parentToolbar.setPadding(0, 0, 0, 0)

            val tvTitle = actionBarLayout.findViewById<TextView>(R.id.titleLayout)
            tvTitle.text = title


            val backBtnLayout = actionBarLayout.findViewById<RelativeLayout>(R.id.backBtnLayout)
            // -0x1 is 0xFFFFFFFF, opaque white, used to tint the back icon.
            backBtnLayout.findViewById<ImageButton>(R.id.btn_back).setColorFilter(-0x1)
            // The non-clickable button leaves the tap to the enclosing layout's listener below.
            backBtnLayout.findViewById<ImageButton>(R.id.btn_back).isClickable = false
            backBtnLayout.setOnClickListener { activity.onBackPressed() }

            return actionBar
        }

        fun setUpFirstRightItemOfActionBar(activity: AppCompatActivity, actionBar: ActionBar) {
            actionBar.customView

        }

        fun setupActionBarButton(activity: AppCompatActivity, actionBar: ActionBar, buttonResId: Int, text: String, imageResId: Int, listener: View.OnClickListener?) {

            val mRes = activity.resources
            // buttonResId must be a view inside the custom layout; a null listener hides that
            // view.
            val button = actionBar.customView.findViewById<View>(buttonResId)
            if (listener == null) {
                button.visibility = View.GONE

            } else {
                button.visibility = View.VISIBLE

                button.setOnClickListener(listener)

                if (imageResId != 0) {
                    // A non-zero imageResId requires the view to be an ImageButton, and 0 requires
                    // a Button; otherwise the cast throws.
                    val imageButton = button as ImageButton
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(mRes, imageResId))
                    imageButton.setColorFilter(-0x1)

                } else {
                    val btn = button as Button
                    btn.text = text
                }
            }
        }

    }
}
