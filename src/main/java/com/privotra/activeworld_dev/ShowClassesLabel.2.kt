package com.privotra.activeworld_dev

/**
 * Supplies a fixed label; every call returns the same text.
 */
object ShowClassesLabel : () -> String {
    override fun invoke() = "Show Classes"
}
