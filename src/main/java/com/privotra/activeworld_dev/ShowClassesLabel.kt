package com.privotra.activeworld_dev

/**
 * Fixed label text, the same string on every call.
 * Supplies a fixed label; every call returns the same text.
 */
internal object ShowClassesLabel : () -> String {
    override fun invoke(): String = "Show Classes"
}
