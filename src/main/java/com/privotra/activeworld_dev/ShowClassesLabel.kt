package com.privotra.activeworld_dev

/**
 * Fixed label text, the same string on every call.
 */
internal object ShowClassesLabel : () -> String {
    override fun invoke(): String = "Show Classes"
}
