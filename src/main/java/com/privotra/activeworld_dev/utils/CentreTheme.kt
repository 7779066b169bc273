/*
 * Plain holder for a centre's base URL, logo URL and color string, each empty by default.
 */
package com.privotra.activeworld_dev.utils

class CentreTheme {
    var baseUrl: String = ""
    var logoUrl: String = ""
    var colorCode: String = ""
}
