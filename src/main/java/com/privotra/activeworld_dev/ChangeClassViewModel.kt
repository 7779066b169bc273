/*
 * Extends the class list model with the booking being changed and the previous class header, which
 * supplies text for the old centre, class and time. Each getter returns an empty string when
 * oldClassHeader is null.
 */
package com.privotra.activeworld_dev

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.StudentDirectDebitSummary

class ChangeClassViewModel(activity: AppCompatActivity) : ClassListViewModel(activity) {

    var classBooking: StudentDirectDebitSummary? = null
    var oldClassHeader: ClassHeader? = null

    val oldCentreName: String
        get() {
        return oldClassHeader?.centreName ?: ""
    }

    val oldClassName: String
        get() {
        return oldClassHeader?.name ?: ""
    }

    /**
     * Gives "Monday\n09:00 - 10:00" when dayOfWeek is "Monday", or "09:00 - 10:00" alone when
     * dayOfWeek is null or empty.
     */
    val oldClassTimeText: String
        get() {
        if (oldClassHeader == null) return ""

        var date = ""
        if (oldClassHeader?.dayOfWeek != null)
            date = oldClassHeader?.dayOfWeek!!
        if (date.isNotEmpty())
            date += "\n"

        date += "${oldClassHeader?.startTime} - ${oldClassHeader?.endTime}"
        return date
    }

}
