/*
 * Holds the user_id parameter key as a companion constant, readable without an instance.
 */
package com.privotra.primelane.api

class BuyMembershipAPIConstants {

  companion object {
    val USER_ID = "user_id"
  }
}
