/*
 * Serializable level detail holding four lists that each start empty; skills, understandings and
 * knowledges all hold LevelInfo entries.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class LevelDetails : Serializable {

    var description = ""
    var iconPath = ""
    var name = ""
    var competencies = ArrayList<Competency>()
    var skills = ArrayList<LevelInfo>()
    var understandings = ArrayList<LevelInfo>()
    var knowledges = ArrayList<LevelInfo>()

}
