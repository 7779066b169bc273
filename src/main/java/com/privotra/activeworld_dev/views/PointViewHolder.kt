package com.privotra.activeworld_dev.views

import android.view.View

/**
 * Holds the dragger handle drawn at a curve start that is not on a level.
 */
class PointViewHolder(var view: View) : PathwayViewHolder()
