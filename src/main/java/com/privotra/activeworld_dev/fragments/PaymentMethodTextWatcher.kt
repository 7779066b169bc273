/*
 * Enables or disables the debit page's Next button after each edit, based on whether the payment
 * method fragment's required fields pass validation. Only afterTextChanged does any work.
 */
package com.privotra.activeworld_dev.fragments

import android.text.Editable
import android.text.TextWatcher
import com.privotra.activeworld_dev.utils.InfoViewUtils
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class PaymentMethodTextWatcher(private val pmFragment: PaymentMethodFragment, private val fragment: DebitFragment) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val isTextValid = InfoViewUtils.validateRequiredFields(pmFragment.requiredFields)

        // view!! throws if the debit fragment has no view when the text changes.
        fragment.view!!.findViewById<RoundThemeButton>(R.id.debitPage2NextButton).isEnabled = isTextValid
    }
}
