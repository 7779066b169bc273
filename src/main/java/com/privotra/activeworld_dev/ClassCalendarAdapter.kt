/*
 * Turns each ClassInstance into an event for a paged WeekView calendar, with a style and an
 * optional spots subtitle. When WeekView asks for more dates, the request goes to the optional
 * loadMoreHandler given to the constructor. When an event is tapped, the tap goes to
 * onEventClickListener, which can be set at any time after construction.
 */
package com.privotra.activeworld_dev

import android.graphics.Color
import android.graphics.RectF

import androidx.appcompat.app.AppCompatActivity

import com.alamkanak.weekview.WeekView
import com.alamkanak.weekview.WeekViewEntity
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.activeworld_dev.utils.toCalendar

import java.util.Calendar

class ClassCalendarAdapter(
    private val activity: AppCompatActivity,
    private val loadMoreHandler: ((Calendar, Calendar) -> Unit)? = null
) : WeekView.PagingAdapter<ClassInstance>() {

    /**
     * While this is null, taps on events are ignored.
     */
    var onEventClickListener: ((data: ClassInstance, bounds: RectF) -> Unit)? = null

    override fun onCreateEntity(item: ClassInstance): WeekViewEntity {
        val styleBuilder = WeekViewEntity.Style.Builder()
            .setTextColor(Color.WHITE)

        // An empty color string keeps the default background. A non-empty string must be one
        // Color.parseColor accepts, or building the entity throws.
        if (item.color.isNotEmpty()) {
            styleBuilder.setBackgroundColor(Color.parseColor(item.color))
        }
        
        val style = styleBuilder.build()
        
        // startTime and endTime must both be set, because the !! calls throw on null. The event id
        // is classInstanceId widened to Long.
        val event = WeekViewEntity.Event.Builder(item)
            .setId(item.classInstanceId.toLong())
            .setTitle(item.name)
            .setStartTime(item.startTime!!.toCalendar())
            .setEndTime(item.endTime!!.toCalendar())
            .setStyle(style)

        // The subtitle appears only for classes with a positive capacity. For example, 3 spots
        // left of 10 gives "Spots left: 3/10".
        if (item.totalSpots > 0) {
            event.setSubtitle("Spots left: ${item.spotsLeft}/${item.totalSpots}")
        }
        return event.build()
    }

    /**
     * With no handler, requests for a new date range load nothing.
     */
    override fun onLoadMore(startDate: Calendar, endDate: Calendar) {
        loadMoreHandler?.invoke(startDate, endDate)
    }

    override fun onRangeChanged(firstVisibleDate: Calendar, lastVisibleDate: Calendar) {
        // Override this method if you want to listen to date range change.
    }

    override fun onEventClick(data: ClassInstance, bounds: RectF) {
        onEventClickListener?.invoke(data, bounds)
    }
}
