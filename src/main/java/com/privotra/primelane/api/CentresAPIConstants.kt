/*
 * Holds the DEFAULT_CENTRE key as a companion constant, readable without an instance.
 */
package com.privotra.primelane.api

class CentresAPIConstants {

  companion object {
    val DEFAULT_CENTRE = "DEFAULT_CENTRE"
  }
}
