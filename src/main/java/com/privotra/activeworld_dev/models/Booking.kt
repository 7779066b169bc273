/*
 * Booking start time and date kept as strings, both empty by default and not Serializable.
 */
package com.privotra.activeworld_dev.models

class Booking {
    var startTime: String = ""
    var date: String = ""
}
