/*
 * Holds one configuration entry. Only value is nullable, and it defaults to "".
 */
package com.privotra.activeworld_dev.models

class Configuration {
    var id: Int = -1
    var code: String = ""
    var name: String = ""
    var type: String = ""
    var description: String = ""
    var value: String? = ""
}
