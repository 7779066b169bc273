/*
 * Marks every empty LabelTextField as an error, and reports whether all of them have text.
 */
package com.privotra.activeworld_dev.utils

import com.privotra.customviews.LabelTextField

class InfoViewUtils {
    companion object {
        fun validateRequiredFields(fields: Array<LabelTextField>): Boolean {
            var result = true
            // Never stops early, so every empty field is flagged and errors left on now-filled
            // fields are cleared.
            for (infoField in fields) {
                if (infoField.text.isEmpty()) {
                    result = false
                    infoField.setIsError(true)
                } else {
                    infoField.setIsError(false)
                }
            }
            return result
        }
    }
}
