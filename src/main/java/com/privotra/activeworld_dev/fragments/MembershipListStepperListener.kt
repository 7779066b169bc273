/*
 * Declares an empty listener interface with no methods for implementers to supply.
 */
package com.privotra.activeworld_dev.fragments

interface MembershipListStepperListener {
}
