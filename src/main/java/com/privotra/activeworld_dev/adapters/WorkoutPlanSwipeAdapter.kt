/*
 * Shows workout plans as rows that can be dragged open to the left or right. The constructor
 * copies the given list into its own list, so later changes to the caller's list do not reach the
 * rows. generateView builds each row and its swipe edges, then fillValues binds a plan to that
 * row. If the last plan has an id below 1, that row shows an add button instead and cannot be
 * swiped. Taps on a row's header and delete button pass the plan and its position to the two
 * callbacks.
 */
package com.privotra.activeworld_dev.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.DateUtils
import com.privotra.primelane.R

import java.util.Date

class WorkoutPlanSwipeAdapter(val activity: AppCompatActivity, plans: ArrayList<WorkoutPlan>) : BaseSwipeAdapter() {

    val plans: ArrayList<WorkoutPlan> = arrayListOf()

    /**
     * Called with the plan and its row position when the header is tapped; while it is null,
     * header taps do nothing.
     */
    var startButtonClicked: ((WorkoutPlan, Int) -> Unit)? = null
        private set
    fun setStartButtonClicked(value: ((WorkoutPlan, Int) -> Unit)?) { startButtonClicked = value }
    /**
     * Called with the plan and its row position when the delete button is tapped; while it is
     * null, those taps do nothing.
     */
    var deleteButtonClicked: ((WorkoutPlan, Int) -> Unit)? = null
        private set
    fun setDeleteButtonClicked(value: ((WorkoutPlan, Int) -> Unit)?) { deleteButtonClicked = value }

    init {
        this.plans.addAll(plans)
    }

    override fun getCount(): Int {
        return this.plans.count()
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        // The id is the row position, so it does not identify which plan the row shows.
        return position.toLong()
    }

    override fun generateView(position: Int, parent: ViewGroup?): View {
        val item = this.plans.getOrNull(position)
        // A position past the end of the list gives no plan, and so an id of 0.
        val id = item?.id ?: 0

        val v = LayoutInflater.from(this.activity).inflate(R.layout.workout_plan_swipe_item_view, null)
        val swipeLayout = v.findViewById<SwipeLayout>(this.getSwipeLayoutResourceId(position))

        // Matches the add-button test in fillValues, so only a last row with an id below 1 is
        // locked. With three plans and a last id of 0, position 2 cannot swipe; if that id were 5,
        // it could.
        swipeLayout.isSwipeEnabled = position < this.plans.size - 1 || id >= 1

        swipeLayout.addDrag(com.daimajia.swipe.SwipeLayout.DragEdge.Left, v.findViewById(R.id.swipeLayoutLeft))
        swipeLayout.addDrag(com.daimajia.swipe.SwipeLayout.DragEdge.Right, v.findViewById(R.id.swipeLayoutRight))

        swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {
            }

        })

        return v
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun fillValues(position: Int, convertView: View?) {

        convertView ?: return

        // Closes every open row each time a row is bound, so a reused view does not appear already
        // swiped open.
        this.closeAllItems()

        val plan = this.plans[position]
        val id = plan.id

        val planView: View = convertView.findViewById(R.id.planView)
        val addButton: View = convertView.findViewById(R.id.addButton)

        // The add-button row hides the plan view and skips all the plan binding below.
        if (position >= this.plans.size - 1 && id < 1) {
            //add button will be shown
            planView.visibility = View.GONE
            addButton.visibility = View.VISIBLE
            return
        } else {
            planView.visibility = View.VISIBLE
            addButton.visibility = View.GONE
        }

        val headerView: LinearLayout = convertView.findViewById(R.id.headerView)
        val nameLabel: TextView = convertView.findViewById(R.id.nameLabel)
        val descriptionLabel: TextView = convertView.findViewById(R.id.descriptionLabel)
        val deleteButton: View = convertView.findViewById(R.id.deleteButton)
        val dayNumberLabel: TextView = convertView.findViewById(R.id.dayNumberLabel)

        nameLabel.text = plan.name

        val date = DateUtils.dateStringToDate(plan.plannedStartDate)

        var description = ""
        // Cleared first, so a reused row shows no old day number when the start date converts to
        // null.
        dayNumberLabel.text = ""
        date?.let { startDate ->
            description =
                "Started at ${DateUtils.ddMmYyyyDateFormatter.format(startDate)}"

            //Calculate number of days
            val diffHours = ((Date().time - startDate.time) / 1000 / 3600 / 24) + 1
            dayNumberLabel.text = "Day\n$diffHours"
        }

        descriptionLabel.text = description


        headerView.setOnClickListener {
            // The position passed here is the one captured when the row was bound.
            this.startButtonClicked?.invoke(plan, position)
        }

        deleteButton.setOnClickListener {
            this.deleteButtonClicked?.invoke(plan, position)
        }
    }
}
