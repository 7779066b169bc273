// Stand-in for StepperIndicator (com.badoualy.stepperindicator): a row of numbered step circles showing the current step, following a ViewPager.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class StepperIndicator extends View {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private int mStepCount;
    private int mCurrentStep = 0;
    private int mIndicatorColor = Color.rgb(0, 150, 136);
    /**
     * Connecting lines and pending circles always use light grey here, and only the step count and
     * indicator colour are read from the layout. The library reads its other stpi_ colour and
     * style attributes.
     */
    private int mLineColor = Color.LTGRAY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStepCount = attrs == null ? 2 : attrs.getAttributeIntValue(NS, "stpi_stepCount", 2);
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(NS, "stpi_indicatorColor", 0);
            String value = attrs.getAttributeValue(NS, "stpi_indicatorColor");
            if (res != 0) {
                mIndicatorColor = context.getColor(res);
            } else if (value != null) {
                try {
                    mIndicatorColor = Color.parseColor(value);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
    }

    public int getStepCount() {
        return mStepCount;
    }

    private void setStepCount(int stepCount) {
        mStepCount = stepCount;
        invalidate();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /** Steps before the current one show as done; currentStep == stepCount means all are done. */
    public void setCurrentStep(int currentStep) {
        mCurrentStep = Math.max(0, currentStep);
        // Redraws at once with no animation, whereas the library animates the change from one step
        // to the next.
        invalidate();
    }

    /** Takes the step count from the pager's adapter and follows the selected page. */
    public void setViewPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager has no adapter set");
        }
        setStepCount(adapter.getCount());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentStep(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) (40 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStepCount <= 0) return;
        float d = getResources().getDisplayMetrics().density;
        float radius = 10f * d;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = mStepCount > 1 ? (right - left) / (mStepCount - 1) : 0f;
        mPaint.setStrokeWidth(2f * d);
        for (int i = 0; i < mStepCount - 1; i++) {
            mPaint.setColor(i < mCurrentStep ? mIndicatorColor : mLineColor);
            canvas.drawLine(left + i * step + radius, cy, left + (i + 1) * step - radius, cy, mPaint);
        }
        mTextPaint.setTextSize(radius);
        for (int i = 0; i < mStepCount; i++) {
            float cx = mStepCount > 1 ? left + i * step : getWidth() / 2f;
            mPaint.setStyle(i <= mCurrentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(i <= mCurrentStep ? mIndicatorColor : mLineColor);
            canvas.drawCircle(cx, cy, radius, mPaint);
            mTextPaint.setColor(i <= mCurrentStep ? Color.WHITE : mLineColor);
            canvas.drawText(i < mCurrentStep ? "\u2713" : String.valueOf(i + 1), cx, cy + radius / 3f, mTextPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }
}
