// Stand-in for MPAndroidChart (com.github.mikephil.charting): settings shared by chart parts.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    /**
     * This stub has no setXOffset; MPAndroidChart has one.
     */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }
}
