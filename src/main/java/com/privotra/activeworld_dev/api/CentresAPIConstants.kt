/*
 * Holds the DEFAULT_CENTRE key string as a companion constant.
 */
package com.privotra.activeworld_dev.api

class CentresAPIConstants {
    companion object{
        val DEFAULT_CENTRE = "DEFAULT_CENTRE"
    }
}
