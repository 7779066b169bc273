/*
 * Pairs one absent class with a list of makeup classes that starts empty.
 */
package com.privotra.activeworld_dev.models

class MakeupClassListDetail {

    var absentClass: ClassInstance? = null
    var makeupClasses: ArrayList<ClassInstance> = ArrayList()

    /**
     * Each missing part becomes empty, so a null absentClass yields a comma followed by two
     * spaces.
     */
    override fun toString(): String {
        return (absentClass?.classHeader?.levelName ?: "") + ", " + (absentClass?.dateString ?: "") + " " + (absentClass?.startTimeString
                ?: "")
    }

}
