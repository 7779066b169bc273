// Stand-in for MPAndroidChart (com.github.mikephil.charting): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** Colour for the entry at index; the list repeats when shorter than the data. */
    int getColor(int index);
}
