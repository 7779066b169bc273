/*
 * Builds one entry per calendar day from startDate toward endDate and shows each as a short
 * weekday name and a two-digit day of the month. currentIndex marks the highlighted day and starts
 * at the first entry. A tap sets currentIndex and currentDate and tells the registered
 * OnItemClickListener, then redraws every row so the highlight moves. setOnItemClickListener must
 * be called before the RecyclerView creates its first holder.
 */
package com.privotra.activeworld_dev.adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privotra.primelane.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AWHorizontalCalendarAdapter(context: Context, startDate: Calendar, endDate: Calendar) :
    RecyclerView.Adapter<AWHorizontalCalendarAdapter.ViewHolder>() {
    lateinit var currentDate : Calendar
    var context = context
    var dates = ArrayList<Date>()
    var startDate = startDate
    var endDate = endDate
    /**
     * Index into dates of the highlighted day. It is set to 0 at the end of init and changed only
     * by a row tap.
     */
    private var currentIndex: Int = -1
    private var selectCurrentDate: Boolean = true

    /**
     * Returns null when currentIndex falls outside dates, for example when the range held no whole
     * day and dates is empty.
     */
    fun currentDateAt(): Date? {
        return dates.getOrNull(currentIndex)
    }

    init{
        this.currentDate = startDate
        // one entry per whole day between start and end
        val cal = Calendar.getInstance()
        cal.timeInMillis = startDate.timeInMillis
        val next = Calendar.getInstance()
        next.timeInMillis = startDate.timeInMillis
        next.add(Calendar.DAY_OF_MONTH, 1)
        // A day is added only while the day after it is not later than endDate. Example: start Mon
        // 09:00 and end Thu 09:00 give Mon, Tue and Wed, while an end of Thu 08:00 gives only Mon
        // and Tue.
        while (!next.after(endDate))
        {
            // Calendar days are added so a daylight-saving change does not shift the dates.
            val date = cal.time
            this.dates.add(date)
            cal.add(Calendar.DAY_OF_MONTH, 1)
            next.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Selects the first date. With an empty dates list the index still becomes 0, and
        // currentDateAt then returns null.
        currentIndex = 0
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, selectedDate: Calendar)
    }

    private var mListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    /**
     * The listener is read once, here, so a listener set after holders exist never reaches them; a
     * null listener throws at this point.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int):
            ViewHolder = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.horizontal_calendar_day, parent, false),
        mListener!!
    )

    override fun getItemCount(): Int {
        return dates.size
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val date = SimpleDateFormat("EEE MMM dd HH:mm:ss", Locale.ENGLISH)

        var c = Calendar.getInstance()
        c.time = dates[position]
        val mm: Int = c.get(Calendar.MONTH)
        val yy: Int = c.get(Calendar.YEAR)
        val dd: Int = c.get(Calendar.DAY_OF_MONTH)

        try {

            // Splitting the English-formatted text on spaces puts the weekday at index 0 and the
            // day at index 2. Example: a Tuesday, 5 March gives "Tue Mar 05 …", which shows "Tue"
            // and "05".
            val dateString = date.format(c.time)
            val parts = dateString.split(" ")

            holder.dayOfWeekLabel?.text = parts.getOrNull(0)
            holder.dateLabel?.text = parts.getOrNull(2)

        } catch (e: ParseException){
            Log.v("Exception", e.localizedMessage!!)
        }


        // The highlighted day gets primary-colored labels and underline. Every other row goes back
        // to black text and a transparent underline, because holders are reused.
        if(currentIndex == position){
            holder.dayOfWeekLabel?.setTextColor(context.getColor(R.color.colorPrimary))
            holder.dateLabel?.setTextColor(context.getColor(R.color.colorPrimary))
            holder.underlineView?.setBackgroundResource(R.color.colorPrimary)
        } else {
            holder.dayOfWeekLabel?.setTextColor(Color.BLACK)
            holder.dateLabel?.setTextColor(Color.BLACK)
            holder.underlineView?.setBackgroundColor(Color.TRANSPARENT)
        }

        val dayCurrent: Int = currentDate.get(Calendar.DAY_OF_MONTH)
        val monthCurrent: Int = currentDate.get(Calendar.MONTH)
        val yearCurrent: Int = currentDate.get(Calendar.YEAR)
        // c is created new on each bind, so currentDate takes this row's own Calendar.
        // notifyDataSetChanged rebinds all rows so the previous highlight is cleared.
        holder.containerView.setOnClickListener {
            currentIndex = position
            this.currentDate = c
            holder.listener.onItemClick(position, c)
            notifyDataSetChanged()
        }
    }

    private fun makeItemDisabled(holder: ViewHolder)  {
        holder.dateLabel!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        holder.dayOfWeekLabel!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        holder.containerView.setBackgroundColor(Color.WHITE)
        holder.containerView.isEnabled = false
    }

    private fun makeItemSelected(holder: ViewHolder) {
        holder.dateLabel!!.setTextColor(Color.parseColor("#FFFFFF"))
        holder.dayOfWeekLabel!!.setTextColor(Color.parseColor("#FFFFFF"))
        holder.containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
        holder.containerView.isEnabled = false
    }

    private fun makeItemDefault(holder: ViewHolder)  {
        holder.dateLabel!!.setTextColor(Color.BLACK)
        holder.dayOfWeekLabel!!.setTextColor(Color.BLACK)
        holder.containerView.setBackgroundColor(Color.WHITE)
        holder.containerView.isEnabled = true
    }

    inner class ViewHolder(itemView: View, listener: OnItemClickListener)
        : RecyclerView.ViewHolder(itemView) {
        var containerView = itemView
        var dayOfWeekLabel: TextView? = itemView.findViewById(R.id.dayOfWeekLabel)
        var dateLabel: TextView? = itemView.findViewById(R.id.dateLabel)
        var underlineView: View? = itemView.findViewById(R.id.underlineView)
        val listener = listener
    }
}
