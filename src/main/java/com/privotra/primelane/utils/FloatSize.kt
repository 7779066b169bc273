/*
 * Pairs a mutable float width and height; as a data class it gets equality and copy.
 */
package com.privotra.primelane.utils

data class FloatSize(
        var width: Float,
        var height: Float
)
