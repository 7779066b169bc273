/*
 * Caches the views of one competency row, found once when the holder is created, so both adapters
 * can rebind them on each reuse.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.R

class StudentAssessmentItemViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView){

    var competencyNameLabel : TextView = itemView.findViewById(R.id.competencyNameLabel)
    var childCompetenciesRecyclerView : RecyclerView = itemView.findViewById(R.id.childCompetenciesRecyclerView)
    var dashIcon : ImageView = itemView.findViewById(R.id.dashIcon)
    var separateLine : View = itemView.findViewById(R.id.separateLine)
    var checkRadioGroup : RadioGroup = itemView.findViewById(R.id.checkRadioGroup)

    /**
     * The parent adapter stores the child adapter it built for this row here, and child rows leave
     * it null.
     */
    var adapter: StudentAssessmentChildAdapter? = null

    /**
     * A nested RecyclerView lays out nothing without a layout manager, so a vertical one is
     * attached.
     */
    init{
        val layoutManager = LinearLayoutManager(itemView.context)
        layoutManager.orientation = RecyclerView.VERTICAL
        childCompetenciesRecyclerView.layoutManager = layoutManager
    }
}
