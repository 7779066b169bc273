/*
 * Pairs a category name with an Int thumbnail resource id, built either empty or filled by one
 * constructor call.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class WexerCategory : Serializable {
    var name: String = ""
    var thumbnailResId: Int = 0

    constructor() {}
    constructor(name: String, thumbnailResId: Int) {
        this.name = name
        this.thumbnailResId = thumbnailResId
    }

    companion object {
        const val serialVersionUID: Long = 1000481328345398L
    }
}
