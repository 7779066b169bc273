/*
 * Entry for a program selection list; toString returns only name, so any text built from an entry
 * shows just its name.
 */
package com.privotra.activeworld_dev.models

class ProgramDropdown {
    /**
     * Both constructors leave id at -1, marking an entry with no record id; activityId, centreId
     * and programId always stay 0.
     */
    var id : Int = -1
    var name: String = ""
    var description : String = ""

    var activityName: String = ""

    var ageFrom : String = ""

    var ageTo : String = ""

    var code : String = ""

    var iconUrl: String = ""

    var activityId: Int = 0

    var centreId: Int = 0

    var programId: Int = 0

    constructor(){
        id = -1
        name = ""
        description = ""

        activityName = ""

        ageFrom = ""

        ageTo = ""

        code = ""

        iconUrl = ""

    }

    constructor(name: String) {
        id = -1
        this.name = name
        description = ""

        activityName = ""

        ageFrom = ""

        ageTo = ""

        code = ""

        iconUrl = ""

    }

    override fun toString(): String {
        return name
    }
}
