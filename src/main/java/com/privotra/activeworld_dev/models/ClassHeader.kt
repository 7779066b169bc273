/*
 * Holds the descriptive and booking-state data of one class as a mutable, Java-serializable record
 * with no logic of its own. Callers use either the no-argument constructor, which leaves every
 * field at its declared default, or the six-argument one, which fills only name, centre, spots,
 * times and image. All other fields are set afterwards through the public properties.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable
import java.util.ArrayList

class ClassHeader : Serializable {
    var id: Int = 0
    var isDraft: Boolean = false
    var isDeleted: Boolean = false
    var isBookable: Boolean = false
    var isVisible: Boolean = false
    var squadParentClassHeaderId: Int = 0
    var canAddToWaitList: Boolean = false
    var allTermsBooked: Boolean = false
    var isParentSquad: Boolean = false
    var isUpfront: Boolean = false
    var isAlreadyBooked: Boolean = false
    var totalWaitList: Int = 0
    var waitList: WaitList? = null
    var name: String = ""
    var centreName: String = ""
    var centreAreaName: String = ""
    var levelName: String = ""
    var activityName: String = ""
    var dayOfWeek: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var imagePath: String = ""
    var levelDescription: String = ""
    var programName: String = ""
    var staffName: String = ""
    var classType: String = ""
    /**
     * Defaults to -1 rather than 0 in both constructors, so an unset value stands apart from the
     * id and count fields.
     */
    var dotw: Int = -1
    var dayName: String = ""
    var centreAddress: String = ""
    var durationInMinute: Int = 0
    /**
     * Serializing this object also writes every ClassStaff, UpfrontTerm and WaitList it holds, so
     * each must be Serializable or writing fails.
     */
    var staffs: ArrayList<ClassStaff> = ArrayList()
    var studentUpfrontSchedules: ArrayList<UpfrontTerm> = ArrayList()
    var spotsLeft: Int = 0

    constructor(name: String, centerName: String, spotsLeft: Int, fromTime: String, toTime: String, imagePath: String) {
        this.name = name
        this.centreName = centerName
        this.spotsLeft = spotsLeft
        this.startTime = fromTime
        this.endTime = toTime
        this.imagePath = imagePath
    }

    /**
     * Property initializers run before this body, so these assignments restate the declared
     * defaults. A default changed at its declaration must also be changed here, or this
     * constructor silently overwrites it.
     */
    constructor() {
        this.name = ""
        this.centreName = ""
        this.centreAreaName = ""
        this.levelName = ""
        this.activityName = ""
        this.dayOfWeek = ""
        this.startTime = ""
        this.endTime = ""
        this.imagePath = ""
        this.levelDescription = ""
        this.programName = ""
        this.staffName = ""
        this.classType = ""
        this.dotw = -1
        this.dayName = ""
        this.centreAddress = ""
        this.staffs = ArrayList()
        this.studentUpfrontSchedules = ArrayList()
    }

    companion object {
        /**
         * Fixes the Java serialization stream version, so changing it makes previously serialized
         * objects fail to deserialize.
         */
        const val serialVersionUID: Long = 42675
    }
}
