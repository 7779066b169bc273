/*
 * Shows a student's level for a program as a description with the level name coloured after it,
 * plus the level icon when one can be found. Save closes the dialog and hands the StudentLevel
 * back to the owning activity through saveLevelClicked. Cancel does not close: it swaps the level
 * layout for a confirmation layout with chained slide animations, where yes closes and no slides
 * back. The two layouts overlap in the dialog, and which one is visible and on top is set only
 * inside the animation listeners.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.BookingStudentDetailsActivity
import com.privotra.activeworld_dev.models.AddProgramProgramDropdown
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.primelane.R

class LevelConfirmationDialog :Dialog {

    /**
     * Owning screen; the save button reports the chosen level back to it.
     */
    var activity: BookingStudentDetailsActivity
    var studentLevel: StudentLevel?
    var level: Level?=null
    /**
     * May be null; the program label then shows an empty string.
     */
    var program: AddProgramProgramDropdown?

    constructor(activity: BookingStudentDetailsActivity, studentLevel: StudentLevel, program: AddProgramProgramDropdown?) : super(activity){
        this.activity = activity
        this.studentLevel = studentLevel
        this.program = program
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_level_confirmation)

        findViewById<TextView>(R.id.programLabel).setText(program?.name?: "")

        val description = context.resources.getString(R.string.level_confirmation_description)
        // The span below starts at description.length, so it also covers the two newlines: with a
        // 14-character description and level name "Blue", the text is 20 characters long and
        // indices 14 to 20 are coloured.
        val newString = String.format("%s\n\n%s", description, studentLevel?.levelName?:"" )
        val descriptionText = SpannableStringBuilder(newString)
        // Colour only the level name appended after the description
        descriptionText.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.colorPrimaryDark)),
            description.length,
            newString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )


        findViewById<TextView>(R.id.descriptionLabel).setText(descriptionText)
        if (studentLevel != null) {
            // The Level is looked up by id in UserUtils.levels and stays null if none matches; the
            // image view is then left as it is, and it is also left as it is when the icon path is
            // empty.
            level = UserUtils.levels.find { it.id == studentLevel!!.levelId }
            val imagePath = level?.iconPath?:""
            if (imagePath.isNotEmpty()) {
                // The icon is scaled to the width in class_image_size before it is loaded into the
                // view.
                Picasso.get().load(imagePath).clearCache().resizeWithWidthResId(R.dimen.class_image_size).into(findViewById<ImageView>(R.id.levelImageView))
            }
        }



        findViewById<ImageView>(R.id.saveButton).setOnClickListener{
            // The dialog is cancelled before the activity is told about the save, and nothing is
            // reported when studentLevel is null.
            cancelSafely()
            if (studentLevel != null) {
                activity.saveLevelClicked(studentLevel!!)
            }
        }

        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            // Starts the swap to the confirmation layout instead of closing the dialog.
            slideToConfirmCancel()
        }

        findViewById<ImageView>(R.id.yesButton).setOnClickListener{
            // Confirming the cancel closes the dialog without saving anything.
            cancelSafely()
        }

        findViewById<ImageView>(R.id.noButton).setOnClickListener {
            slideBack()
        }



        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false)

        // Empty listeners so the layouts consume their own clicks
        this.findViewById<LinearLayout>(R.id.levelViewLayout).setOnClickListener {  }

        this.findViewById<LinearLayout>(R.id.confirmCancelLayout).setOnClickListener {   }
    }

    /**
     * Chains two animations: the level layout slides out, is set to GONE when that ends, and only
     * then does the confirmation layout slide in. It is made VISIBLE at the start of its own
     * animation and brought to the front at the end, so it draws above the level layout and
     * receives its taps.
     */
    fun slideToConfirmCancel(){
        val slideOutFirstAnim = AnimationUtils.loadAnimation(context, R.anim.level_confirm_popup_slide_out)

        val slideInLateAnim = AnimationUtils.loadAnimation(context, R.anim.level_confirm_popup_slide_in)

        slideOutFirstAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation) {

            }
            override fun onAnimationEnd(p0: Animation) {
                findViewById<LinearLayout>(R.id.levelViewLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.confirmCancelLayout).startAnimation(slideInLateAnim)
            }

            override fun onAnimationRepeat(p0: Animation) {
            }
        })
        slideInLateAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation) {
                findViewById<LinearLayout>(R.id.confirmCancelLayout).visibility = View.VISIBLE

            }
            override fun onAnimationEnd(p0: Animation) {

                findViewById<LinearLayout>(R.id.confirmCancelLayout).bringToFront()


            }

            override fun onAnimationRepeat(p0: Animation) {
            }
        })

        // Starting the outgoing animation is what triggers the whole chain through its end
        // listener.
        findViewById<LinearLayout>(R.id.levelViewLayout).startAnimation(slideOutFirstAnim)
    }

    /**
     * Mirror of slideToConfirmCancel: the confirmation layout slides out and is hidden, then the
     * level layout slides back in and is brought to the front.
     */
    fun slideBack(){
        val slideOutFirstAnim = AnimationUtils.loadAnimation(context, R.anim.level_confirm_popup_reverse_slide_out)

        val slideInLateAnim = AnimationUtils.loadAnimation(context, R.anim.level_confirm_popup_reverse_slide_in)

        slideOutFirstAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation) {

            }
            override fun onAnimationEnd(p0: Animation) {
                findViewById<LinearLayout>(R.id.confirmCancelLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.levelViewLayout).startAnimation(slideInLateAnim)
            }

            override fun onAnimationRepeat(p0: Animation) {
            }
        })
        slideInLateAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation) {
                findViewById<LinearLayout>(R.id.levelViewLayout).visibility = View.VISIBLE

            }
            override fun onAnimationEnd(p0: Animation) {

                findViewById<LinearLayout>(R.id.levelViewLayout).bringToFront()


            }

            override fun onAnimationRepeat(p0: Animation) {
            }
        })

        findViewById<LinearLayout>(R.id.confirmCancelLayout).startAnimation(slideOutFirstAnim)
    }


}
