/*
 * Immutable record of an image's float dimensions and integer id.
 */
package com.privotra.activeworld_dev.utils

data class ImageInfo(val width: Float, val height: Float, val imageId: Int)
