/*
 * Serializable attachment metadata: filename, size as text, MIME type, path and nullable creation
 * date; id defaults to -1 and isDeleteMode to false.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.Date

class ClassAttachment : Serializable{
     var id:Int = -1
     var filename:String=""
     var size:String=""
     var mimeType:String=""
     var createdAt:Date?=null
     var path:String=""
     var isDeleteMode:Boolean=false

    companion object {
        const val serialVersionUID:Long = 420921675
    }
}
