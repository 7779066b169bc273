/*
 * String key constants naming standard size, coordinate sets, bend factors, and x, y, width and
 * height.
 */
package com.privotra.activeworld_dev.api

class PathwayConstants{

    companion object{

        val STANDARD_SIZE = "standard_size"
        val ALL_COORDS = "all_coords"
        val LEVEL_COORDS = "level_coords"
        val BEND_FACTORS = "bend_factors"
        val X = "x"
        val Y = "y"
        val WIDTH = "width"
        val HEIGHT = "height"

    }


}
