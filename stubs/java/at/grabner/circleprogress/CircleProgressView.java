// Stand-in for CircleProgressView (at.grabner.circleprogress): a view holding a value and drawing it as an arc over a rim.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private float mValue = 0f;
    private float mMaxValue = 100f;
    private int mBarColor = Color.rgb(90, 160, 230);
    private int mRimColor = Color.rgb(220, 220, 220);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only cpv_value, cpv_maxValue, cpv_barColor and cpv_rimColor are read here; the library's
        // view also takes attributes such as cpv_barWidth and cpv_rimWidth, which this stub
        // ignores, sizing its stroke from the view instead.
        if (attrs != null) {
            mValue = attrs.getAttributeFloatValue(NS, "cpv_value", mValue);
            mMaxValue = attrs.getAttributeFloatValue(NS, "cpv_maxValue", mMaxValue);
            mBarColor = readColor(context, attrs, "cpv_barColor", mBarColor);
            mRimColor = readColor(context, attrs, "cpv_rimColor", mRimColor);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private static int readColor(Context context, AttributeSet attrs, String name, int def) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) return context.getColor(res);
        String value = attrs.getAttributeValue(NS, name);
        if (value == null) return def;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public float getValue() {
        return mValue;
    }

    /** Sets the shown value, kept within 0..maxValue. */
    public void setValue(float value) {
        mValue = Math.max(0f, Math.min(value, mMaxValue));
        invalidate();
    }

    public int getBarColor() {
        return mBarColor;
    }

    public void setBarColor(int color) {
        mBarColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mBox.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        mPaint.setColor(mRimColor);
        canvas.drawArc(mBox, 0f, 360f, false, mPaint);
        if (mMaxValue > 0f && mValue > 0f) {
            mPaint.setColor(mBarColor);
            canvas.drawArc(mBox, -90f, 360f * mValue / mMaxValue, false, mPaint);
        }
    }
}
