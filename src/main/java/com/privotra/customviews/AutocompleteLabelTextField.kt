/*
 * A LabelTextField built from the autocomplete_label_text_field layout, which exposes its text
 * field as an AutoCompleteTextView.
 */
package com.privotra.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView

class AutocompleteLabelTextField : LabelTextField {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        setLayoutResId(R.layout.autocomplete_label_text_field)
        super.init(attrs, defStyleAttr)
    }

    /**
     * Null whenever editText is not an AutoCompleteTextView, for example if the layout supplies a
     * plain EditText.
     */
    val autocompleteEditText: AutoCompleteTextView?
        get() = editText as? AutoCompleteTextView

}
