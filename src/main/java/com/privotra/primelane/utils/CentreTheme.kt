/*
 * Holds a centre's base URL, logo URL and colour code, each empty by default.
 */
package com.privotra.primelane.utils

class CentreTheme {
    var baseUrl: String = ""
    var logoUrl: String = ""
    var colorCode: String = ""
}
