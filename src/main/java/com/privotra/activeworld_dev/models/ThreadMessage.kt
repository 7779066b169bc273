/*
 * Mutable thread message record whose ids are kept as strings, not numbers.
 */
package com.privotra.activeworld_dev.models

class ThreadMessage {
    var id = ""
    var userId = ""
    var participantId = ""
    var isRead = false
    var content = ""
    var createdAt = ""
    var dateString = ""
}
