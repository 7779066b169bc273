/*
 * One checkable question with an id, text and checked state, where toString shows the text.
 */
package com.privotra.activeworld_dev.models

class PreExerciseQuestion(var id:String, var content:String, var isChecked:Boolean = false) {
    constructor() : this("", "")

    override fun toString(): String {
        return content
    }
}
