/*
 * Presents one waitlist entry in a modal dialog and reports a removal request to the caller
 * through WaitlistDetailsDialogListener. onCreate fills four sections: class details, member
 * details, spot counts and the booking window. It then shows or hides status tags based on the
 * mail count, the booked flag and whether both booking times are set. The remove button notifies
 * the listener with the shown entry and then dismisses, while cancel only dismisses. The listener
 * is read at click time, so it can be set at any point before the remove button is tapped.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.privotra.activeworld_dev.models.WaitList
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.isHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.TextTagView
import com.privotra.primelane.R

class WaitlistDetailsDialog(
    val activity: Activity,
    var waitlist: WaitList
) : Dialog(activity) {

    /**
     * The setter is renamed on the JVM so it does not clash with the explicit setListener
     * function, which has the same signature.
     */
    @set:JvmName("listenerValue")
    var listener : WaitlistDetailsDialogListener? = null
    fun setListener(value: WaitlistDetailsDialogListener?) { listener = value }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_waitlist_details)

        findViewById<TextView>(R.id.nameLabel).text = waitlist.levelName
        var tempStr = ""
        tempStr += " • Centre: ${waitlist.centreName}"
        tempStr += "\n • Activity: ${waitlist.activityName}"
        tempStr += "\n • Program: ${waitlist.programName}"
        tempStr += "\n • Area: ${waitlist.centreAreaName}"
        tempStr += "\n • Header ID: ${waitlist.classHeaderId}"
        findViewById<TextView>(R.id.classDetailsLabel).text = tempStr

        tempStr = ""
        tempStr += " • Member Name: ${waitlist.studentName}"
        tempStr += "\n • Customer Name: ${waitlist.customerName}"
        findViewById<TextView>(R.id.studentDetailsLabel).text = tempStr

        tempStr = ""
        tempStr += " • Total Actual Spots: ${waitlist.maxStudents}"
        tempStr += "\n • Booked Spots: ${waitlist.usedSpots}"
        tempStr += "\n • Available Spots: ${waitlist.availableSpots}"

        // A booking window is listed only when both times are non-empty; if either one is empty,
        // the section reports "No".
        if(waitlist.allowBookStartTime.isEmpty() || waitlist.allowBookEndTime.isEmpty()) {
            tempStr += "\n • Booking Slot Available: No"
        }
        else {
            tempStr += "\n • Booking Slot Available:"
            tempStr += "\n \t From: ${waitlist.allowBookStartTime}"
            tempStr += "\n \t To: ${waitlist.allowBookEndTime}"
        }
        findViewById<TextView>(R.id.bookingDetailsLabel).text = tempStr

        val noMailSentTagView = findViewById<TextTagView>(R.id.noMailSentTagView)
        // The two mail tags are complementary: a count of 0 shows only the not-sent tag, and a
        // count of 2 shows only the sent tag.
        noMailSentTagView.isHidden = waitlist.mailSentCount >= 1

        val mailSentTagView = findViewById<TextTagView>(R.id.mailSentTagView)
        mailSentTagView.isHidden = waitlist.mailSentCount < 1

        val notBookedTagView = findViewById<TextTagView>(R.id.notBookedTagView)
        // Both booking tags stay hidden unless both window times are set, and then isSlotBooked
        // decides which one of the two is shown.
        notBookedTagView.isHidden = waitlist.isSlotBooked || waitlist.allowBookStartTime.isEmpty() || waitlist.allowBookEndTime.isEmpty()

        val bookedTagView = findViewById<TextTagView>(R.id.bookedTagView)
        bookedTagView.isHidden = !waitlist.isSlotBooked || waitlist.allowBookStartTime.isEmpty() || waitlist.allowBookEndTime.isEmpty()

        val tagLayout = findViewById<LinearLayout>(R.id.tagLayout)
        // The whole tag row is hidden only when all four tags are hidden.
        tagLayout.isHidden = (noMailSentTagView.isHidden && mailSentTagView.isHidden && notBookedTagView.isHidden && bookedTagView.isHidden)

        findViewById<RoundThemeButton>(R.id.removeButton).setOnClickListener {
            // If no listener is set, the click still dismisses the dialog without notifying
            // anyone.
            listener?.removeWaitlistButtonClicked(findViewById(R.id.removeButton), this.waitlist)
            this.dismissSafely()
        }
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            this.dismissSafely()
        }
    }
}
