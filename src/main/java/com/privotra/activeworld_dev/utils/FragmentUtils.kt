/*
 * Declares an empty class with no members or behaviour.
 */
package com.privotra.activeworld_dev.utils

class FragmentUtils
