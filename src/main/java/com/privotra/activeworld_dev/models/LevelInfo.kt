/*
 * Serializable named entry carrying ids for its level, program and activity plus a dataType text.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class LevelInfo : Serializable {
    var activityId = 0
    var dataType = ""
    var id = 0
    var levelId = 0
    var name = ""
    var programId = 0
}
