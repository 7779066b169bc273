/*
 * Dialog on the schedule screen that tells the student whether a class qualifies for a make-up.
 * The caller sets studentClass and classInstance before showing it, and onCreate reads them once
 * to choose the message and decide whether the book button is visible. Booking passes the class
 * instance to the activity's bookMakeupButtonClicked and then cancels the dialog.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.privotra.primelane.MyScheduleActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance
import com.privotra.primelane.models.StudentClass
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.isHidden

class MakeupEligibilityDialog(val activity: MyScheduleActivity) : Dialog(activity) {
    /**
     * Read only in onCreate, so setting it after the dialog is created does not update the
     * message.
     */
    var studentClass: StudentClass? = null
    var classInstance: ClassInstance? = null

    lateinit var messageLabel: TextView
    lateinit var bookButton: ImageView
    lateinit var cancelButton: ImageView

    init {
        setCanceledOnTouchOutside(false)
    }

    // region - Override
    /******************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_makeup_eligibility)

        bookButton = findViewById(R.id.bookButton)
        cancelButton = findViewById(R.id.cancelButton)
        messageLabel = findViewById(R.id.messageLabel)

        // The label and button start cleared and hidden, so only the eligible case reveals
        // booking.
        messageLabel.text = ""
        bookButton.isHidden = true

        // The local copy lets the mutable property be smart-cast after the null check.
        val studentClass = studentClass
        if(studentClass != null) {
            if(studentClass.isMakeupEligible) {
                messageLabel.text = "You are eligible for a make-up class."
                bookButton.isHidden = false
            } else {
                messageLabel.text = "You are not eligible for a make-up class."
            }
        } else {
            // With no class set, a generic error is shown and the book button stays hidden.
            messageLabel.text = activity.resources.getString(R.string.alert_error_occurred)
        }

        bookButton.setOnClickListener {
            val classInstance = classInstance
            // Without a class instance the tap is ignored and the dialog stays open.
            if(classInstance == null) {
                return@setOnClickListener
            }
            activity.bookMakeupButtonClicked(classInstance)
            cancel()
        }

        cancelButton.setOnClickListener {
            cancel()
        }

        // Colors
        findViewById<View>(R.id.windowTopLayout).setBackgroundColor(UserUtils.getCentreColor())
    }
    // endregion
}
