/*
 * Serializable holder for a map from String keys to Int values, iterated in insertion order.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.LinkedHashMap

//pojo
class RpeQuery : Serializable{

    var rpes: LinkedHashMap<String, Int> = LinkedHashMap()

    companion object {
        const val serialVersionUID = 333134562838910L
    }
}
