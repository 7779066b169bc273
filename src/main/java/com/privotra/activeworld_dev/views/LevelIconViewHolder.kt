/*
 * Pairs a CardView with its title TextView as a PathwayViewHolder.
 */
package com.privotra.activeworld_dev.views

import android.widget.TextView

import androidx.cardview.widget.CardView

class LevelIconViewHolder(
    var itemView: CardView,
    var titleLabel: TextView
) : PathwayViewHolder()
