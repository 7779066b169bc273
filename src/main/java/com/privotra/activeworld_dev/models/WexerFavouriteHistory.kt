/*
 * A favourite and history record. Both flags are Ints that default to 0, and tagId is a string.
 */
package com.privotra.activeworld_dev.models

class WexerFavouriteHistory {
    var id: Int = 0
    var userId: Int = 0
    var tagId: String = ""
    var favourite: Int = 0
    var history: Int = 0
}
