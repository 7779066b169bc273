/*
 * Pairs a card view with its title label as a PathwayViewHolder.
 */
package com.privotra.primelane.views

import android.widget.TextView

import androidx.cardview.widget.CardView

class LevelIconViewHolder(var itemView: CardView, var titleLabel : TextView) : PathwayViewHolder()
