/*
 * Holds the static header row; nothing is bound to it.
 */
package com.privotra.activeworld_dev.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StudentAssessmentHeaderViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView){

}
