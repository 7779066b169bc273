// Stand-in for Horizontal Calendar (devs.mulham.horizontalcalendar): told which date was picked.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Calendar date, int position);
}
