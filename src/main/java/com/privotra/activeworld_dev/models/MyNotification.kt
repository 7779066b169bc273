/*
 * A notification whose ids default to -1 and isRead to false. Its timestamps are kept as unparsed
 * strings.
 */
package com.privotra.activeworld_dev.models

class MyNotification {
    var id: Int = -1
    var userId: Int = -1
    var type: String = ""
    var content: String = ""
    var isRead: Boolean = false
    var createdAtString: String = ""
    var updatedAtString: String = ""
}
