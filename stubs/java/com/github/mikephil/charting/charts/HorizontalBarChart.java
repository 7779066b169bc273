// Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar chart view with horizontal bars, drawing bars, axes and legend on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** x values run down the vertical axis, y values along the horizontal one. */
public class HorizontalBarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private int mMaxVisibleCount = 100;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;
    private boolean mFitBars = false;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Values are written on the bars only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        onDataChanged();
    }

    @Override
    protected void onDataChanged() {
        if (mData == null) return;
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        float yMin = Math.min(0f, mData.getYMin());
        mAxisLeft.calculate(yMin, mData.getYMax());
        // The right axis gets a range but is never drawn, whereas MPAndroidChart draws both value
        // axes by default. No extra top spacing is added to the range as MPAndroidChart's axes do.
        mAxisRight.calculate(yMin, mData.getYMax());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10f * d);
        float labelWidth = 0f;
        float granularity = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
        float xMin = mXAxis.getAxisMinimum();
        float xMax = mXAxis.getAxisMaximum();
        float firstTick = (float) Math.ceil(xMin / granularity) * granularity;
        if (mXAxis.isEnabled()) {
            for (float x = firstTick; x <= xMax; x += granularity) {
                labelWidth = Math.max(labelWidth, mTextPaint.measureText(mXAxis.getValueFormatter().getAxisLabel(x, mXAxis)));
            }
        }
        float legendSpace = mLegend.isEnabled() ? 16f * d : 0f;
        float left = getPaddingLeft() + mOffsetLeft + labelWidth + 4f * d;
        float top = getPaddingTop() + mOffsetTop + 4f * d;
        float right = getWidth() - getPaddingRight() - mOffsetRight - 8f * d;
        float bottom = getHeight() - getPaddingBottom() - mOffsetBottom - legendSpace - 14f * d;
        if (right <= left || bottom <= top) return;
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        float yMin = mAxisLeft.getAxisMinimum();
        float yMax = mAxisLeft.getAxisMaximum();
        float xRange = xMax - xMin;

        // value axis ticks and grid
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // There are always five labels at fixed quarters of the range. MPAndroidChart picks
        // rounded values from the axis label count instead.
        for (int i = 0; i <= 4; i++) {
            float v = yMin + (yMax - yMin) * i / 4f;
            float px = left + (right - left) * i / 4f;
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeWidth(1f);
                canvas.drawLine(px, top, px, bottom, mPaint);
            }
            if (mAxisLeft.isEnabled()) {
                canvas.drawText(mAxisLeft.getValueFormatter().getAxisLabel(v, mAxisLeft), px, bottom + 12f * d, mTextPaint);
            }
        }
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isDrawAxisLineEnabled()) canvas.drawLine(left, top, left, bottom, mPaint);
        if (mAxisLeft.isDrawAxisLineEnabled()) canvas.drawLine(left, bottom, right, bottom, mPaint);

        // category labels on the x axis (top to bottom)
        if (mXAxis.isEnabled()) {
            // Labels always sit left of the plot. The x axis position setting and the pinch-zoom
            // flag have no effect in this stub.
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (float x = firstTick; x <= xMax; x += granularity) {
                float py = top + (bottom - top) * (x - xMin) / xRange;
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(x, mXAxis), left - 4f * d, py + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }

        // bars
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        float barHalf = (bottom - top) * mData.getBarWidth() / xRange / 2f;
        boolean drawValues = mData.getEntryCount() < mMaxVisibleCount;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float py = top + (bottom - top) * (e.getX() - xMin) / xRange;
                float zero = left + (right - left) * (0f - yMin) / (yMax - yMin);
                float end = left + (right - left) * (e.getY() * mPhaseY - yMin) / (yMax - yMin);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, py - barHalf, right, py + barHalf, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(zero, end), py - barHalf, Math.max(zero, end), py + barHalf, mPaint);
                if (drawValues) {
                    mTextPaint.setColor(mData.getValueTextColor());
                    mTextPaint.setTextSize(mData.getValueTextSize() * d);
                    // Negative values also get their text to the right of the bar end.
                    // MPAndroidChart puts it on the other side for negative bars.
                    mTextPaint.setTextAlign(mDrawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float tx = mDrawValueAboveBar ? end + 2f * d : end - 2f * d;
                    canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY()), tx, py + mTextPaint.getTextSize() / 3f, mTextPaint);
                    mTextPaint.setTextSize(10f * d);
                }
            }
            if (set.getLabel() != null) {
                legendLabels.add(set.getLabel());
                legendColors.add(set.getColor(0));
            }
        }
        drawLegend(canvas, legendLabels, legendColors);
    }
}
