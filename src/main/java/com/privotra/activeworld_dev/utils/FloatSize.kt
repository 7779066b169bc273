/*
 * Holds a mutable float width and height, with data-class value equality.
 */
package com.privotra.activeworld_dev.utils

data class FloatSize(var width: Float, var height: Float)
