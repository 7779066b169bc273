/*
 * Extends the class list view model with the class a booking is moving from, and turns that old
 * class header into display strings. Missing values become empty text.
 */
package com.privotra.primelane

import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.StudentDirectDebitSummary

public class ChangeClassViewModel(activity: AppCompatActivity) : ClassListViewModel(activity) {

  var oldClassHeader: ClassHeader? = null
  var classBooking: StudentDirectDebitSummary? = null

  fun getOldCentreName(): String {
    return if (oldClassHeader?.centreName != null) oldClassHeader?.centreName!! else ""
  }

  fun getOldClassName(): String {
    return if (oldClassHeader?.name != null) oldClassHeader?.name!! else ""
  }

  /**
   * For example, "Monday" starting at 9:00 and ending at 10:00 gives "Monday\n9:00 - 10:00", and
   * with no day it gives "9:00 - 10:00".
   */
  fun getOldClassTimeText(): String {

    if (oldClassHeader == null) return ""
    var oldClassTitle = if (oldClassHeader?.dayOfWeek != null) oldClassHeader?.dayOfWeek!! else ""

    if (oldClassTitle.length > 0) {
      oldClassTitle += "\n"
    }
    oldClassTitle += "${oldClassHeader?.startTime} - "
    oldClassTitle += "${oldClassHeader?.endTime}"

    return oldClassTitle
  }

}
