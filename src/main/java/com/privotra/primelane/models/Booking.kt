/*
 * Booking date and start time, both kept as unparsed strings.
 */
package com.privotra.primelane.models

class Booking {
    var date = ""
    var startTime = ""
}
