// Stand-in for MPAndroidChart (com.github.mikephil.charting): a data set of pie slices.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace = 0f;
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** Gap between slices, drawn as a stroke of this many pixels. */
    public void setSliceSpace(float space) {
        mSliceSpace = Math.max(0f, space);
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }
}
