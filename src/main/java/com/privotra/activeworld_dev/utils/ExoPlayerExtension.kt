/*
 * Declares ExoPlayerExtension, a class with no members or behaviour.
 */
package com.privotra.activeworld_dev.utils

class ExoPlayerExtension
