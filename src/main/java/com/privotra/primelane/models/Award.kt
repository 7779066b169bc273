/*
 * Award entry built from a name, an image path and an unlocked flag; the description stays empty
 * unless set afterwards.
 */
package com.privotra.primelane.models

class Award {
    var name = ""
    var description = ""
    var imagePath = ""
    var unlocked = false

    constructor(name:String, imagePath:String, unlocked: Boolean){
        this.name = name
        this.imagePath = imagePath
        this.unlocked = unlocked
    }
}
