// Stand-in for MPAndroidChart (com.github.mikephil.charting): base chart view holding data, legend and description, with a y animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    /** 0..1: how much of each value is drawn (grows during animateY). */
    protected float mPhaseY = 1f;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mHighlightPerTap = true;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Re-reads the data's range after its entries changed. */
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        onDataChanged();
        invalidate();
    }

    protected void onDataChanged() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float d = getResources().getDisplayMetrics().density;
        mOffsetLeft = left * d;
        mOffsetTop = top * d;
        mOffsetRight = right * d;
        mOffsetBottom = bottom * d;
        invalidate();
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTap;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    /** Clears any highlight when given null; this chart draws no highlights. */
    public void highlightValues(Object[] highs) {
        // The argument is ignored and no highlight state is kept. MPAndroidChart takes Highlight[]
        // and draws the highlighted values.
        invalidate();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            mPhaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        // MPAndroidChart also draws the description label after the chart, but this stub never
        // draws mDescription, so its settings have no visible effect.
        drawChart(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    /** Draws coloured squares with labels at the legend's corner. */
    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (!mLegend.isEnabled() || labels.isEmpty()) return;
        float d = getResources().getDisplayMetrics().density;
        float form = mLegend.getFormSize() * d;
        mTextPaint.setTextSize(10f * d);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float lineHeight = Math.max(form, mTextPaint.getTextSize()) + mLegend.getYEntrySpace() * d;
        float totalWidth = 0f;
        float maxWidth = 0f;
        for (String label : labels) {
            float w = form + 4f * d + mTextPaint.measureText(label);
            totalWidth += w + mLegend.getXEntrySpace() * d;
            maxWidth = Math.max(maxWidth, w);
        }
        float blockWidth = vertical ? maxWidth : totalWidth;
        float blockHeight = vertical ? lineHeight * labels.size() : lineHeight;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT: x = getWidth() - blockWidth - mLegend.getXOffset() * d; break;
            case CENTER: x = (getWidth() - blockWidth) / 2f; break;
            default: x = mLegend.getXOffset() * d;
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP: y = mLegend.getYOffset() * d; break;
            case CENTER: y = (getHeight() - blockHeight) / 2f; break;
            default: y = getHeight() - blockHeight - mLegend.getYOffset() * d;
        }
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, y + (lineHeight - form) / 2f, x + form, y + (lineHeight + form) / 2f, mPaint);
            canvas.drawText(labels.get(i), x + form + 4f * d, y + lineHeight / 2f + mTextPaint.getTextSize() / 3f, mTextPaint);
            if (vertical) {
                y += lineHeight;
            } else {
                x += form + 4f * d + mTextPaint.measureText(labels.get(i)) + mLegend.getXEntrySpace() * d;
            }
        }
    }
}
