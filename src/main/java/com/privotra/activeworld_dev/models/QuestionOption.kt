/*
 * An answer option. Its flag optionHasFurtherInput is an Int, not a Boolean, and defaults to 0.
 */
package com.privotra.activeworld_dev.models

class QuestionOption {
    var id: Int = 0
    var questionId: Int = 0
    var optionText: String = ""
    var optionHasFurtherInput: Int = 0
    var createdAt: String = ""
    var updatedAt: String = ""
}
