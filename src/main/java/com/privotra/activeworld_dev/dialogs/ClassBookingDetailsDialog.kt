/*
 * Lists the upfront schedules of a class as bullet lines. Unless every term is already booked, it
 * also offers a book button that passes the class back through bookClickListener before closing.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class ClassBookingDetailsDialog(val activity:Activity, var classHeader:ClassHeader): Dialog(activity){


    var bookClickListener:((view:View,  classHeaderSelected: ClassHeader)-> Unit)? = null
        private set
    /**
     * The listener can be replaced only through this setter, because the property's own setter is
     * private.
     */
    fun setBookClickListener(value: ((view:View,  classHeaderSelected: ClassHeader)-> Unit)?) { bookClickListener = value }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_class_booking_details)
        var description = ""

        // Each schedule becomes one " • name" line, with a newline before every line except the
        // first. Two schedules A and B give " • A\n • B", and no schedules give empty text.
        classHeader.studentUpfrontSchedules.forEachIndexed {index,  item->
            val upfrontTerm = item
            if(index>0)
                description+="\n"
            description+=" • ${upfrontTerm.formattedName}"
        }

        findViewById<TextView>(R.id.descriptionLabel).text = description
        findViewById<TextView>(R.id.instructionLabel).setHidden(classHeader.allTermsBooked)
        findViewById<RoundThemeButton>(R.id.bookButton).setHidden(classHeader.allTermsBooked)

        findViewById<RoundThemeButton>(R.id.bookButton).setOnClickListener {
            // The listener receives the book button view and this dialog's class header, and then
            // the dialog closes.
            bookClickListener?.invoke(findViewById(R.id.bookButton),  classHeader)
            dismissSafely()
        }

        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            dismissSafely()
        }
    }

}
