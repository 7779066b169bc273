/*
 * Name-value pair whose toString returns only name, omitting value.
 */
package com.privotra.activeworld_dev.models

class DebitSuccessItem(var name: String, var value: String) {
    override fun toString(): String {
        return name
    }
}
