/*
 * Horizontal list of student names where one row is selected at a time. init inflates the layout
 * and attaches an adapter that shares this view's students list by reference, so setup refills
 * that same list in place and refreshes it. The selection lives in the adapter's
 * selectedStudentIndex. A tap, or a call to setSelectedStudent, goes through the adapter's
 * onStudentSelected. That method stores the index and redraws every row so only that row is
 * highlighted. It calls the outside callback only for taps.
 */
package com.privotra.activeworld_dev.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privotra.activeworld_dev.models.Student
import com.privotra.primelane.R

class WorkoutSelectStudentListView: LinearLayout {

    /**
     * The same list object is handed to the adapter in init. Change its contents, never replace
     * it, or the adapter will keep showing the old list.
     */
    val students = ArrayList<Student>()

    lateinit var adapter: WorkoutSelectStudentAdapter

    constructor(context: Context): super(context){
        init(null)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
        init(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle){
        init(attrs)
    }

    protected fun init(attrs: AttributeSet?){
        View.inflate(getContext(), R.layout.horizontal_list_view, this)

        val linearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.listView).setLayoutManager(linearLayoutManager)
        adapter = WorkoutSelectStudentAdapter(getContext(), students)
        findViewById<RecyclerView>(R.id.listView).setAdapter(adapter)
    }

    fun setup(students: ArrayList<Student>, onStudentSelected: ((Student, Int) -> Unit)? = null){
        this.students.clear()
        this.students.addAll(students)
        // Replaces any earlier callback. Passing null means taps still change the highlight but
        // notify no one.
        adapter.onStudentSelected = onStudentSelected
        adapter.notifyDataSetChanged()
    }

    fun setSelectedStudent(position: Int, isClicked: Boolean = false){
        // Only in-range positions are forwarded. isClicked defaults to false, so selecting from
        // code does not fire the callback.
        if (students.getOrNull(position) != null){
            adapter.onStudentSelected(position, isClicked)
        }
    }

    class WorkoutSelectStudentAdapter(val context: Context, val students: ArrayList<Student>, var onStudentSelected: ((Student, Int) -> Unit)? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Starts at 0, so the first row is highlighted before any selection. setup does not reset
         * it.
         */
        var selectedStudentIndex = 0

        override fun getItemViewType(position: Int): Int {
            // There is only one row type, so the layout id itself serves as the view type.
            return R.layout.horizontal_list_item_view
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder = WorkoutSelectStudentItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.horizontal_list_item_view, parent, false))
            return viewHolder
        }

        override fun getItemCount(): Int {
            return students.size
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

            val student = students[position]
            val holder = viewHolder as WorkoutSelectStudentItemViewHolder
            holder.studentNameLabel.text = student.name

            // The chosen row gets the theme colour with white text, and every other row is white
            // with black text.
            if (selectedStudentIndex == position) {
                holder.studentNameLabel.setBackgroundColor(context.resources.getColor(R.color.workout_button_end_color))
                holder.studentNameLabel.setTextColor(Color.WHITE)
            }
            else {
                holder.studentNameLabel.setBackgroundColor(Color.WHITE)
                holder.studentNameLabel.setTextColor(Color.BLACK)
            }

            holder.studentNameLabel.setOnClickListener(View.OnClickListener {
                // Uses the position captured at bind time. Each selection rebinds every row, which
                // keeps these captured positions current.
                onStudentSelected(position, true)
            })
        }

        /**
         * The name is shared by this method and the callback property. Inside,
         * onStudentSelected?.invoke refers to the property. Example: tapping row 2 sets the index
         * to 2, redraws the rows, then calls the callback with (students[2], 2).
         */
        fun onStudentSelected(position: Int, isClicked: Boolean = false) {
            selectedStudentIndex = position
            // The index is stored before the bounds check. An out-of-range position is still kept
            // but returns before refreshing or notifying.
            val student = students.getOrNull(position) ?: return
            notifyDataSetChanged()
            if (isClicked){
                onStudentSelected?.invoke(student, selectedStudentIndex)
            }
        }

        override fun getItemId(position: Int): Long = position.toLong()

    }

    class WorkoutSelectStudentItemViewHolder(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        lateinit var studentNameLabel: TextView
        init{
            // Looks up the name label once per holder, so binding does no view search.
            studentNameLabel = itemView.findViewById(R.id.titleLabel)
        }
    }
}
