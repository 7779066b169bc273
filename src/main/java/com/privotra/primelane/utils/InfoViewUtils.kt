/*
 * Checks labelled text fields for emptiness, marking each empty one as an error and clearing the
 * error on filled ones.
 */
package com.privotra.primelane.utils

import com.privotra.customviews.LabelTextField

class InfoViewUtils {

    companion object {

        fun validateRequiredFields(fields: Array<LabelTextField>): Boolean {
            // The loop never stops early, so every field's error state is refreshed; an empty
            // array returns true.
            var valid = true
            for (requiredField in fields) {
                if (requiredField.text.isEmpty()) {
                    requiredField.setIsError(true)
                    valid = false
                } else {
                    requiredField.setIsError(false)
                }
            }
            return valid
        }
    }
}
