/*
 * A floating-hint field backed by a spinner. The inflated layout supplies a TextInputLayout, an
 * EditText and an AWSpinner, and the EditText is set to show the text of the selected item.
 * Selection calls clamp the position into the adapter's range before forwarding it. Every
 * listener, even null, is installed on the spinner inside a SpinnerWrappedItemSelectedListener.
 */
package com.privotra.customviews

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import com.google.android.material.textfield.TextInputLayout

class FloatingSpinner : RelativeLayout, SpinnerInterface {

    lateinit var textInputLayout: TextInputLayout
    lateinit var editText: EditText
    lateinit var spinner: AWSpinner

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    protected fun init(attrs: AttributeSet?) {
        // Inflating with this as root attaches the layout's children, so the findViewById calls
        // below can find them.
        View.inflate(context, R.layout.floating_spinner, this)

        textInputLayout = findViewById(R.id.text_input_layout)
        editText = findViewById(R.id.edit_text)
        spinner = findViewById(R.id.spinner)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.FloatingSpinner)
            textInputLayout.hint = a.getString(R.styleable.FloatingSpinner_fs_hint)
            textInputLayout.setHintTextAppearance(
                a.getResourceId(R.styleable.FloatingSpinner_fs_hintTextAppearance, 0)
            )
            // fs_maxLines is read as a string and parsed. An absent value means 1, and a
            // non-numeric value throws NumberFormatException.
            editText.maxLines = a.getString(R.styleable.FloatingSpinner_fs_maxLines)?.toInt() ?: 1
            editText.isFocusable = false
            if (editText.maxLines == 1) {
                editText.inputType = InputType.TYPE_CLASS_TEXT
            }
            editText.ellipsize = TextUtils.TruncateAt.END
            a.recycle()
        }

        // Runs after spinner is assigned, because the lateinit is read here. It installs a wrapper
        // even when no listener is given.
        setOnItemSelectedListener(null)
    }


    override fun setSelection(position: Int) {
        var pos = position

        // Without an adapter, nothing is selected or shown. Out-of-range positions clamp to the
        // ends: with 5 items, -3 becomes 0 and 7 becomes 4.
        spinner.adapter?.let {
            if (pos < 0) {
                pos = 0
            } else if (pos >= spinner.adapter.count) {
                pos = spinner.adapter.count - 1
            }

            spinner.setSelection(pos)
            val item = getSelectedItem()
            val text = if (item == null) "" else item.toString()
            setText(text)
        }
    }

    override fun getSelectedItem(): Any? {
        return spinner.selectedItem
    }

    override fun getSelectedItemPosition(): Int {
        return spinner.selectedItemPosition
    }

    override fun setText(text: String?) {
        editText.setText(text)
    }

    override fun getCurrentItemText(): String {
        val item: Any? = spinner.selectedItem
        return if (item == null) "" else item.toString()
    }

    fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        spinner.onItemSelectedListener = SpinnerWrappedItemSelectedListener(this@FloatingSpinner, listener)
    }
}
