// Stand-in for MPAndroidChart (com.github.mikephil.charting): turns values and axis positions into text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public class ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.#");

    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
