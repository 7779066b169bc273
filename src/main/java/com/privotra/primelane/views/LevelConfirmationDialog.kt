/*
 * Shows a popup that asks the user to confirm a student's level for a program, with the level name
 * in a highlighted color and the level icon loaded with Picasso. The popup has two panels in one
 * layout: the level view and a confirm-cancel view. Cancel does not close the popup. It slides to
 * the confirm-cancel panel, where yes closes the popup without saving and no slides back. Save
 * closes the popup and passes the level to the activity.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.privotra.primelane.BookingStudentDetailsActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.AddProgramProgramDropdown
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.clearCache

class LevelConfirmationDialog (var activity: BookingStudentDetailsActivity, studentLevel: StudentLevel, var program: AddProgramProgramDropdown?) : Dialog(activity) {

    /**
     * Nullable even though the constructor takes a non-null value, so the later code checks it
     * before use.
     */
    var studentLevel: StudentLevel? = studentLevel
    /**
     * Set only in onCreate, from the shared level list. It stays null if no level there has a
     * matching id.
     */
    var level : Level? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_level_confirmation)

        findViewById<TextView>(R.id.programLabel).setText(program?.name ?: "")
        // The level name follows two newlines. The span below starts at the length of the plain
        // description, so it colors the newlines and the name. For example, a 20-character
        // description and the name "Gold" give a 26-character text, colored from 20 to 26.
        val descriptionText = context.resources.getString(R.string.level_confirmation_description) + "\n\n" + (studentLevel?.levelName?: "")

        //Get the spannable Text
        val ss = SpannableStringBuilder(descriptionText)

        //Set the color
        ss.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.colorPrimaryDark)),
                context.resources.getString(R.string.level_confirmation_description).length,
                descriptionText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.descriptionLabel).setText(ss)

        // No image is loaded when the student level is null, when no level has a matching id, or
        // when its icon path is empty.
        if (studentLevel != null) {
            level = UserUtils.levels.firstOrNull {it.id == studentLevel!!.levelId}
            val path = level?.iconPath ?: ""
            if (path.isNotEmpty()){
                Picasso.get().load(path).clearCache().fit().into(findViewById<ImageView>(R.id.levelImageView))
            }
        }

        // The popup is cancelled first and the save call runs after. The save call only runs when
        // a student level is set.
        findViewById<ImageView>(R.id.saveButton).setOnClickListener {
            cancel()
            if (studentLevel != null) {
                activity.saveLevelClicked(studentLevel!!)
            }
        }

        // Cancel only changes which panel is shown. The popup closes only through save or yes.
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            slideToConfirmCancel()
        }

        // Yes on the confirm-cancel panel closes the popup without saving.
        findViewById<ImageView>(R.id.yesButton).setOnClickListener {
            cancel()
        }

        findViewById<ImageView>(R.id.noButton).setOnClickListener {
            slideBack()
        }

        // Touches outside the panels do not close the popup, so the user must choose an action.
        setCanceledOnTouchOutside(false)
        // Swallow clicks on the panels so they don't reach the dialog background
        findViewById<LinearLayout>(R.id.levelViewLayout).setOnClickListener { }
        findViewById<LinearLayout>(R.id.confirmCancelLayout).setOnClickListener { }
    }

    /**
     * Runs two animations in a chain. The level panel slides out, and when it ends, that panel is
     * hidden and the confirm panel slides in. The confirm panel becomes visible when its animation
     * starts and is brought to the front when it ends.
     */
    fun slideToConfirmCancel() {
        val slideOut = android.view.animation.AnimationUtils.loadAnimation(context,
                R.anim.level_confirm_popup_slide_out)
        val slideIn = android.view.animation.AnimationUtils.loadAnimation(context,
                R.anim.level_confirm_popup_slide_in)

        slideOut.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
            override fun onAnimationStart(arg0: android.view.animation.Animation) {
            }

            override fun onAnimationRepeat(arg0: android.view.animation.Animation) {
            }

            override fun onAnimationEnd(arg0: android.view.animation.Animation) {
                findViewById<LinearLayout>(R.id.levelViewLayout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.confirmCancelLayout).startAnimation(slideIn)
            }
        })

        slideIn.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
            override fun onAnimationStart(arg0: android.view.animation.Animation) {
                findViewById<LinearLayout>(R.id.confirmCancelLayout).setVisibility(View.VISIBLE)
            }

            override fun onAnimationRepeat(arg0: android.view.animation.Animation) {
            }

            override fun onAnimationEnd(arg0: android.view.animation.Animation) {
                findViewById<LinearLayout>(R.id.confirmCancelLayout).bringToFront()
            }
        })

        findViewById<LinearLayout>(R.id.levelViewLayout).startAnimation(slideOut)
    }

    /**
     * Mirrors slideToConfirmCancel in reverse. The confirm panel slides out and is hidden, then
     * the level panel becomes visible, slides in and is brought to the front.
     */
    fun slideBack() {
        val slideOut = android.view.animation.AnimationUtils.loadAnimation(context,
                R.anim.level_confirm_popup_reverse_slide_out)
        val slideIn = android.view.animation.AnimationUtils.loadAnimation(context,
                R.anim.level_confirm_popup_reverse_slide_in)

        slideOut.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
            override fun onAnimationStart(arg0: android.view.animation.Animation) {
            }

            override fun onAnimationRepeat(arg0: android.view.animation.Animation) {
            }

            override fun onAnimationEnd(arg0: android.view.animation.Animation) {
                findViewById<LinearLayout>(R.id.confirmCancelLayout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.levelViewLayout).startAnimation(slideIn)
            }
        })

        slideIn.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
            override fun onAnimationStart(arg0: android.view.animation.Animation) {
                findViewById<LinearLayout>(R.id.levelViewLayout).setVisibility(View.VISIBLE)

            }

            override fun onAnimationRepeat(arg0: android.view.animation.Animation) {
            }

            override fun onAnimationEnd(arg0: android.view.animation.Animation) {
                findViewById<LinearLayout>(R.id.levelViewLayout).bringToFront()
            }
        })

        // Starting the outgoing animation begins the chain. The incoming animation is started from
        // its end callback.
        findViewById<LinearLayout>(R.id.confirmCancelLayout).startAnimation(slideOut)
    }
}
