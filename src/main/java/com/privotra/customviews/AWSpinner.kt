/*
 * A spinner that can report re-selecting the item that is already selected. When
 * willSelectSameOption is set, both setSelection overloads call the item-selected listener
 * themselves if the requested position equals the current one.
 */
package com.privotra.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

class AWSpinner : AppCompatSpinner {

    /**
     * The setter is renamed so it does not clash with the explicit setWillSelectSameOption below;
     * all three accessors write the same flag.
     */
    @set:JvmName("willSelectSameOption")
    var willSelectSameOption: Boolean = false

    var isWillSelectSameOption: Boolean
        get() = willSelectSameOption
        @JvmName("isWillSelectSameOption") set(value) { willSelectSameOption = value }

    fun setWillSelectSameOption(value: Boolean) { willSelectSameOption = value }

    constructor(context: Context) : super(context)

    constructor(context: Context, mode: Int) : super(context, mode)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mode: Int)
            : super(context, attrs, defStyleAttr, mode)

    override fun setSelection(position: Int, animate: Boolean) {
        // Compared before super.setSelection, which moves selectedItemPosition to the new
        // position. For example, with item 2 selected, setSelection(2) gives true, and the
        // listener is called with position 2.
        val isSameOption = position == selectedItemPosition
        super.setSelection(position, animate)

        if (willSelectSameOption && isSameOption) {
            onItemSelectedListener?.let {
                it.onItemSelected(this, selectedView, position, selectedItemId)
            }
        }
    }

    override fun setSelection(position: Int) {
        val isSameOption = position == selectedItemPosition
        super.setSelection(position)
        if (willSelectSameOption && isSameOption) {
            onItemSelectedListener?.let {
                it.onItemSelected(this, selectedView, position, selectedItemId)
            }
        }
    }

}
