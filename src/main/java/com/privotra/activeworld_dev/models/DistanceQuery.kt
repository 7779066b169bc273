/*
 * Serializable holder that maps string keys to integer distances, keeping insertion order through
 * LinkedHashMap.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class DistanceQuery() : Serializable {
    var distances: LinkedHashMap<String, Int> = LinkedHashMap<String, Int>()
    companion object {
        const val serialVersionUID = 222134562838910L
    }
}
