/*
 * Shows the class instances for a time window in a list dialog whose title gives the window as two
 * HH:mm times. ClassesAdapter fills each row with the name, activity, times, area, staff and spots
 * left. Tapping a row hands that instance to the host's proceedWithClassInstance and does not
 * close the dialog. The close button dismisses it.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import com.privotra.activeworld_dev.ClassCalendarActivity
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.calendar_class_list_dialog.*
import kotlinx.android.synthetic.main.calendar_class_list_item_view.view.*
import java.text.SimpleDateFormat
import java.util.Date

class CalendarClassListDialog(
    val activity: ClassCalendarActivity,
    val classInstances: List<ClassInstance>,
    val fromTime: Date,
    val toTime: Date
) : Dialog(activity) {
    lateinit var classesAdapter: ClassesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.calendar_class_list_dialog)

        // Uses the device's default locale and time zone, so a 09:00 to 10:30 window reads
        // "Classes from 09:00 to 10:30".
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        titleLabel.text = "Classes from ${simpleDateFormat.format(fromTime)} to ${simpleDateFormat.format(toTime)}"

        // prepare list view
        classesAdapter = ClassesAdapter(activity, classInstances)
        listView.adapter = classesAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            classInstances.getOrNull(position)?.let {
                activity.proceedWithClassInstance(it)
            }
        }

        // button action
        closeButton.setOnClickListener { dismissSafely(this) }
    }

    /**
     * Passing nameLabel as the text view id lets the base getView inflate or recycle the row and
     * set that label. The label is then overwritten with the class name below.
     */
    class ClassesAdapter(var activity: Activity, objects: List<ClassInstance>) :
        ArrayAdapter<ClassInstance>(activity, R.layout.calendar_class_list_item_view, R.id.nameLabel, objects) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Get the data item for this position
            val _class = getItem(position)

            val view = super.getView(position, convertView, parent)

            // Lookup view for data population
            _class?.let {
                // Populate the data into the template view using the data object
                view.nameLabel.text = it.name
                view.activityLabel.text = it.activityName
                view.dateTimeLabel.text = it.startTimeString + " - " + it.endTimeString
                view.areaLabel.text = it.centreAreaName
                // staffs
                val staffs = it.staffs
                val staffNames = staffs.map {
                    it.privateName
                }
                // An empty staff list shows "No Staff Assigned" instead of a blank name list.
                val staffNamesString = staffNames.joinToString(", ").let {
                    if (staffs.isEmpty()) "No Staff Assigned"
                    else it
                }
                // The singular prefix covers zero or one staff, giving for example "Staff: No
                // Staff Assigned". Two or more staff give "Staffs: A, B".
                var isSingularStaff = true
                if (staffs.size > 1) {
                    isSingularStaff = false
                }
                view.staffsLabel.text = (if (isSingularStaff) "Staff: " else "Staffs: ") + staffNamesString

                var spotsString = "${it.spotsLeft} "
                // A count of 1 gives "1 spot left" and 4 gives "4 spots left". Zero or a negative
                // count gives "No spot left".
                spotsString = if (it.spotsLeft == 1) {
                    spotsString + "spot left"
                } else if (it.spotsLeft > 1) {
                    spotsString + "spots left"
                } else {
                    "No spot left"
                }
                view.spotsLeftLabel.text = spotsString
            }
            return view
        }
    }
}
