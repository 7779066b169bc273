/*
 * Award with name, image path and unlocked flag; the description is not a constructor parameter
 * and starts empty.
 */
package com.privotra.activeworld_dev.models

class Award(var name: String, var imagePath: String, var unlocked: Boolean) {
    var description: String = ""
}
