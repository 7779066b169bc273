/*
 * Declares ReferralAPI as an empty class with no members or behaviour.
 */
package com.privotra.primelane.api

class ReferralAPI {
}
