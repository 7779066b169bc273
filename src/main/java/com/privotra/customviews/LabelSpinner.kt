/*
 * A LabelTextField whose layout holds an AWSpinner. The text field mirrors the selected item's
 * text, and selection is driven through the spinner. Setting a position clamps it to the adapter
 * range. The item-selected listener is stored inside a SpinnerWrappedItemSelectedListener, and the
 * onItemSelectedListener property reads it back from there. Many members carry JvmName renames so
 * that Kotlin properties and explicit Java-style methods can coexist.
 */
package com.privotra.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView

class LabelSpinner : LabelTextField, SpinnerInterface {

    /**
     * The getter is renamed so it does not clash with getSpinner below.
     */
    @get:JvmName("spinnerView")
    lateinit var spinner: AWSpinner

    fun getSpinner() = spinner

    @set:JvmName("willAvoidFirstCall")
    var willAvoidFirstCall: Boolean = false
    /**
     * The default setter name would be setWillAvoidFirstCall, which the function below already
     * takes, so it is renamed; all three accessors write willAvoidFirstCall.
     */
    var isWillAvoidFirstCall: Boolean
        get() = willAvoidFirstCall
        @JvmName("isWillAvoidFirstCall") set(value) { willAvoidFirstCall = value }
    fun setWillAvoidFirstCall(value: Boolean) { willAvoidFirstCall = value }

    var isFirstTimeCalled: Boolean = true
        @JvmName("firstTimeCalled") get
        @JvmName("firstTimeCalled") set
    fun isFirstTimeCalled() = isFirstTimeCalled
    fun setFirstTimeCalled(value: Boolean) { isFirstTimeCalled = value }

    /**
     * These getters are renamed because getSelectedItem, getSelectedItemPosition and
     * getCurrentItemText already exist as overrides.
     */
    val selectedItem: Any? @JvmName("selectedItemValue") get() = getSelectedItem()
    val selectedItemPosition: Int @JvmName("selectedItemPositionValue") get() = getSelectedItemPosition()
    val currentItemText: String @JvmName("currentItemTextValue") get() = getCurrentItemText()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        setLayoutResId(R.layout.label_spinner)
        super.init(attrs, defStyleAttr)

        // Looked up only after super.init, which runs with the label_spinner layout id.
        spinner = findViewById(R.id.spinner)
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.LabelTextField)
            // Arrow visibility defaults to true when the attribute is absent. Without any
            // attributes, the arrow is left as the layout has it.
            val isArrowVisible: Boolean = a.getBoolean(R.styleable.LabelTextField_ltf_arrow_visible, true)
            a.recycle()
            arrowView.visibility = if (isArrowVisible) View.VISIBLE else View.GONE
        }
        editText.isFocusable = false
        spinner.onItemSelectedListener = SpinnerWrappedItemSelectedListener(this@LabelSpinner, null)
    }

    override fun setSelection(position: Int) {
        var pos = position

        spinner.adapter?.let {
            if (pos < 0) {
                pos = 0
            } else if (pos >= spinner.adapter.count) {
                pos = spinner.adapter.count - 1
            }

            spinner.setSelection(pos)
            val item: Any? = selectedItem
            val text: String = if (item == null) "" else item.toString()
            setText(text)
        }
    }

    override fun getSelectedItem(): Any? {
        return spinner.selectedItem
    }

    override fun getSelectedItemPosition(): Int {
        return spinner.selectedItemPosition
    }

    override fun getCurrentItemText(): String {
        val item = spinner.selectedItem
        return if (item == null) "" else item.toString()
    }


    fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        spinner.onItemSelectedListener = SpinnerWrappedItemSelectedListener(this@LabelSpinner, listener)
    }

    var onItemSelectedListener: AdapterView.OnItemSelectedListener?
        get() = (spinner.onItemSelectedListener as? SpinnerWrappedItemSelectedListener)?.realListener
        @JvmName("onItemSelectedListener") set(value) = setOnItemSelectedListener(value)

}
