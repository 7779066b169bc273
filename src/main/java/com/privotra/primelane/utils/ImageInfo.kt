/*
 * Bundles a float width and height with an integer imageId.
 */
package com.privotra.primelane.utils

data class ImageInfo(val width: Float, val height: Float, val imageId: Int)
