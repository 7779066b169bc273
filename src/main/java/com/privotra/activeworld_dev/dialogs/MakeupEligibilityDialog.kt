/*
 * A modal dialog, opened from MyScheduleActivity, that tells the user whether a student class
 * qualifies for a make-up class and offers a booking button only when it does. The caller must set
 * studentClass and classInstance before the dialog is first shown, because onCreate reads them
 * once to choose the message. Tapping the book button passes classInstance back to the activity's
 * bookMakeupButtonClicked and then cancels the dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.privotra.activeworld_dev.MyScheduleActivity
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.models.StudentClass
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.primelane.R

class MakeupEligibilityDialog(val activity: MyScheduleActivity) : Dialog(activity) {
    init {
        // The user must close the dialog with a button; a tap outside it does nothing.
        setCanceledOnTouchOutside(false)
    }

    // ---------------
    // Class variables

    lateinit var bookButton   : ImageView
    lateinit var cancelButton : ImageView
    lateinit var messageLabel : TextView

    var classInstance  : ClassInstance? = null
    var studentClass   : StudentClass?  = null

    // ------------------
    // Dialog live cycles

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to run before setContentView, since Android rejects window feature requests once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_makeup_eligibility)

        bookButton   = findViewById(R.id.bookButton)
        cancelButton = findViewById(R.id.cancelButton)
        messageLabel = findViewById(R.id.messageLabel)

        messageLabel.text = ""
        // The button starts hidden and only the eligible branch shows it, so the error and
        // not-eligible cases never offer booking.
        bookButton.setHidden(true)

        if (studentClass != null) {
            if (studentClass!!.isMakeupEligible) {
                messageLabel.text = "You are eligible for a make-up class."
                bookButton.setHidden(false)
            } else {
                messageLabel.text = "You are not eligible for a make-up class."
            }
        } else {
            messageLabel.text = activity.resources.getString(R.string.alert_error_occurred)
        }

        bookButton.setOnClickListener {
            // With no classInstance, a tap does nothing and the dialog stays open.
            if (classInstance == null) return@setOnClickListener

            activity.bookMakeupButtonClicked(classInstance!!)

            cancelSafely()
        }

        cancelButton.setOnClickListener {
            cancelSafely()
        }

        // ---------------------------------------------------
        // Make the top bar color according to the centre color

        val topBar = findViewById<View>(R.id.topBar)
        topBar.setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(activity))
    }
}
